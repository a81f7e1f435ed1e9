/*
 * Example Spring Boot application whose CommandLineRunner sends each command-line argument not
 * starting with -- to the starter's ShortUrlService and prints the result.
 */
package com.evdevik.shorturl.example;

import com.evdevik.shorturl.service.ShortUrlService;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * 示例应用：启动Spring Boot，用starter提供的ShortUrlService缩短每个非选项参数
 */
@SpringBootApplication
public class ShortUrlExample {

    public static void main(String[] args) {
        SpringApplication.run(ShortUrlExample.class, args);
    }

    /**
     * 每个长url打印一行 "<longUrl> -> <result>"
     */
    @Bean
    CommandLineRunner shortenArguments(ShortUrlService shortUrlService) {
        return args -> {
            for (String longUrl : args) {
                // Skips Spring option arguments such as --key=value, so property overrides are not
                // shortened.
                if (!longUrl.startsWith("--")) {
                    System.out.println(longUrl + " -> " + shortUrlService.generateShortUrl(longUrl));
                }
            }
        };
    }
}
