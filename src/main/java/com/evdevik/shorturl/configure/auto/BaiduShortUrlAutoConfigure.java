/*
 * Registers a ShortUrlService bean backed by ShortUrlServiceImpl when that interface is on the
 * classpath. It binds BaiduConfig from properties and passes it to the implementation.
 * @ConditionalOnMissingBean defaults to the method's return type, so an application-defined
 * ShortUrlService replaces this one.
 */
package com.evdevik.shorturl.configure.auto;

import com.evdevik.shorturl.configure.BaiduConfig;
import com.evdevik.shorturl.service.ShortUrlService;
import com.evdevik.shorturl.service.impl.ShortUrlServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 短域名服务自动装配
 */
@Configuration
@ConditionalOnClass(ShortUrlService.class)
@EnableConfigurationProperties(BaiduConfig.class)
public class BaiduShortUrlAutoConfigure {

    @Autowired
    private BaiduConfig baiduConfig;

    /**
     * 获取百度dwz短域名服务
     */
    @Bean
    @ConditionalOnMissingBean
    ShortUrlService fileService() {
        return new ShortUrlServiceImpl(baiduConfig);
    }
}
