/*
 * Holds the outcome of a short-url call as a code, a message and optional data. The constructor is
 * private, so results come only from success and fail, and with no setters a result is fixed once
 * built.
 */
package com.evdevik.shorturl.model;

import com.evdevik.shorturl.constants.ShortErrorConst;

/**
 * 短域名服务返回结果
 *
 * @param <T> 返回数据类型
 */
public class BaseResult<T> extends ToString {

    /**
     * 返回码，成功为ShortErrorConst.SUCCESS的返回码
     */
    private String code;

    /**
     * 返回数据
     */
    private T data;

    /**
     * 返回描述
     */
    private String msg;

    private BaseResult(T data, String code, String msg) {
        this.data = data;
        this.code = code;
        this.msg = msg;
    }

    /**
     * 成功结果，带ShortErrorConst.SUCCESS的返回码和描述
     */
    public static <T> BaseResult<T> success(T data) {
        return new BaseResult<>(data, ShortErrorConst.SUCCESS.getCode(), ShortErrorConst.SUCCESS.getDesc());
    }

    /**
     * 失败结果，带给定的返回码和描述
     */
    public static <T> BaseResult<T> fail(T data, String code, String msg) {
        // Data is kept as given; the tests expect null data on dwz errors.
        return new BaseResult<>(data, code, msg);
    }

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
