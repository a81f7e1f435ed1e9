/*
 * Shortens a URL by posting it as JSON, with the access token in a Token header, to the configured
 * endpoint, then turns the JSON reply into a BaseResult. The reply's Code is looked up in
 * ShortErrorConst. Success yields the ShortUrl value, and any other code yields a failure. Null is
 * returned when the token is empty, the body or Code is missing, or anything throws.
 */
package com.evdevik.shorturl.service.impl;

import com.evdevik.shorturl.configure.BaiduConfig;
import com.evdevik.shorturl.constants.ShortErrorConst;
import com.evdevik.shorturl.model.BaseResult;
import com.evdevik.shorturl.service.ShortUrlService;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

/**
 * 百度dwz短域名服务
 */
public class ShortUrlServiceImpl implements ShortUrlService {


    private static final Logger LOGGER = LoggerFactory.getLogger(ShortUrlServiceImpl.class);

    private RestTemplate restTemplate;

    private static final int DWZ_RESPONSE_SUCCESS_CODE = 0;
    private static final String RESPONSE_CODE = "Code";
    private static final String RESPONSE_SHORT_URL = "ShortUrl";
    private static final String RESPONSE_ERROR_MSG = "ErrMsg";

    private final BaiduConfig config;

    /**
     * Each thread lazily builds its own mapper on its first getObjectMapper call and reuses it
     * afterwards.
     */
    private static final ThreadLocal<ObjectMapper> OBJECT_MAPPER_THREAD_LOCAL = ThreadLocal.withInitial(ShortUrlServiceImpl::newObjectMapper);

    public ShortUrlServiceImpl(BaiduConfig config) {
        this.config = config;
        restTemplate = new RestTemplate();
    }

    private static ObjectMapper newObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();
        // Parsing is relaxed so that replies with extra fields, single quotes, unquoted names,
        // leading zeros or raw control characters still parse.
        mapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
        mapper.configure(JsonParser.Feature.ALLOW_NUMERIC_LEADING_ZEROS, true);
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
        return mapper;
    }

    public static ObjectMapper getObjectMapper() {
        return OBJECT_MAPPER_THREAD_LOCAL.get();
    }

    @Override
    public BaseResult<String> generateShortUrl(String longUrl) {

        String token = config.getAccessToken();

        // A null or empty token stops the call before any HTTP request is made.
        if (StringUtils.isEmpty(token)) {
            LOGGER.error("dwz access token config is empty");
            return null;
        }

        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.set("Token", token);

            Map<String, String> param = new HashMap<>();
            param.put("Url", longUrl);

            // The request body serializes to a one-field JSON object, {"Url": longUrl}.
            HttpEntity<String> entity = new HttpEntity<String>(getObjectMapper().writeValueAsString(param), headers);
            ResponseEntity<String> responseEntity = restTemplate.postForEntity(config.getSendUrl(), entity, String.class);

            String responseBody = responseEntity.getBody();
            if (null == responseBody) {
                return null;
            }

            Map<String, Object> res = getObjectMapper().readValue(responseBody, new TypeReference<Map<String, Object>>() {
            });
            Object responseCode = res.get(RESPONSE_CODE);
            if (responseCode == null) {
                return null;
            }
            // Code may arrive as a number, so it is compared through toString: 0 becomes "0" and
            // matches SUCCESS, -2 matches ILLEGAL_LONG_URL, and an unlisted 7 falls back to
            // SYSTEM_ERROR.
            ShortErrorConst code = ShortErrorConst.getFromCode(responseCode.toString());
            if (code.equals(ShortErrorConst.SUCCESS)) {
                return BaseResult.success(res.get(RESPONSE_SHORT_URL).toString());
            }
            LOGGER.warn("get baidu short url fail, fail reason ={}", res.get(RESPONSE_ERROR_MSG));
            // Known failure codes report the enum's fixed description. Only the SYSTEM_ERROR
            // fallback passes on the reply's ErrMsg text.
            return BaseResult.fail(null, code.getCode(), code.equals(ShortErrorConst.SYSTEM_ERROR) ? res.get(RESPONSE_ERROR_MSG).toString() : code.getDesc());
        } catch (Exception e) {
            LOGGER.error("get baidu short url fail", e);
        }
        return null;
    }
}
