package com.evdevik.shorturl.service;

import com.evdevik.shorturl.model.BaseResult;

/**
 * 短域名服务
 */
public interface ShortUrlService {

    /**
     * 获取短url
     *
     * @param longUrl 长url
     * @return 短url
     */
    BaseResult<String> generateShortUrl(String longUrl);
}
