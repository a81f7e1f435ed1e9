/*
 * Logger names kept as string constants, so every lookup of these loggers uses one spelling.
 */
package com.evdevik.shorturl.constants;

public class LoggerConstant {

    /**
     * FEIGN全局拦截器
     */
    public static final String FEIGN_LOGGER = "FEIGN-LOGGER";


    /**
     * client端日志
     */
    public static final String TRACE_CLIENT_LOGGER = "TRACE-CLIENT-LOGGER";

    /**
     * service端日志
     */
    public static final String TRACE_SERVICE_LOGGER = "TRACE-SERVICE-LOGGER";

}
