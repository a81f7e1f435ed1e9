/*
 * Holds the Baidu short-URL access token and endpoint, bound from properties under baidu.config.
 * ShortUrlServiceImpl reads both values on every request, so changes made through the setters
 * apply to the next call.
 */
package com.evdevik.shorturl.configure;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 百度短网址配置
 */
@Configuration
@ConfigurationProperties(prefix = "baidu.config")
public class BaiduConfig {

    /**
     * 百度dwz短域名服务token
     */
    private String accessToken;

    /**
     * 百度dwz短域名服务发送地址
     */
    private String sendUrl;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getSendUrl() {
        return sendUrl;
    }

    public void setSendUrl(String sendUrl) {
        this.sendUrl = sendUrl;
    }
}
