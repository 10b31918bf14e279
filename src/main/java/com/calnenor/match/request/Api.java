/*
 * Reads the base URL on every call, so changing the property redirects the next request.
 */
package com.calnenor.match.request;

/**
 * 服务器地址：默认是下面这个（https，令牌只走加密连接），运行时可用系统属性 match.server（如 http://127.0.0.1:9001）指向别的服务器。
 */
public class Api {

    public static String host() {
        return System.getProperty("match.server", "https://203.0.113.10:9001");
    }
}
