package com.syvolin.snssdk.http;

/**
 * HTTP服务返回结果异常
 */
public class HttpException extends RuntimeException {
}
