/*
 * Checks the starter's auto-configuration in real Spring Boot contexts. The shared test context
 * comes from a bare auto-configured application plus the two baidu.config properties, and it must
 * hold a ShortUrlServiceImpl bound to those values. A second context, started by hand, also
 * declares its own ShortUrlService and must end up with only that bean. Neither test calls
 * generateShortUrl.
 */
package com.evdevik.shorturl.configure.auto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.evdevik.shorturl.configure.BaiduConfig;
import com.evdevik.shorturl.service.ShortUrlService;
import com.evdevik.shorturl.service.impl.ShortUrlServiceImpl;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The starter as an application loads it: through META-INF/spring.factories.
 */
@SpringBootTest(classes = BaiduShortUrlAutoConfigureTest.Application.class, properties = {
        "baidu.config.access-token=secret", "baidu.config.send-url=http://127.0.0.1:1/create"})
class BaiduShortUrlAutoConfigureTest {

    /**
     * A bare application that only enables auto-configuration.
     */
    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class Application {
    }

    /**
     * An application part with its own ShortUrlService.
     */
    static class OwnService {

        @Bean
        ShortUrlService ownShortUrlService() {
            // A lambda compiles here because ShortUrlService has a single abstract method; this
            // bean returns null and is never called.
            return longUrl -> null;
        }
    }

    @Autowired
    private ShortUrlService shortUrlService;

    @Test
    void registersServiceUsingProperties() {
        assertInstanceOf(ShortUrlServiceImpl.class, shortUrlService);
        // Reads the private field named config by reflection, so renaming that field in
        // ShortUrlServiceImpl breaks this test.
        BaiduConfig config = (BaiduConfig) ReflectionTestUtils.getField(shortUrlService, "config");
        assertEquals("secret", config.getAccessToken());
        assertEquals("http://127.0.0.1:1/create", config.getSendUrl());
    }

    @Test
    void applicationServiceReplacesStarterOne() {
        // WebApplicationType.NONE keeps this context from starting a web server, and
        // try-with-resources closes it before the test ends.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(Application.class, OwnService.class)
                .web(WebApplicationType.NONE).run()) {
            Map<String, ShortUrlService> services = context.getBeansOfType(ShortUrlService.class);
            // Passes only if the starter adds no second ShortUrlService when the application
            // already declares one.
            assertEquals(1, services.size());
            assertSame(context.getBean("ownShortUrlService"), services.values().iterator().next());
        }
    }
}
