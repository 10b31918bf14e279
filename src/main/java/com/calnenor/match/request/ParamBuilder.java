/*
 * Collects request fields into one RequestParams: each addParam stores value under key, and
 * getParams hands that object to the HTTP call.
 */
package com.calnenor.match.request;

import com.loopj.android.http.RequestParams;

/**
 * 请求参数
 */
public class ParamBuilder {

    private RequestParams params = new RequestParams();

    /**
     * flag 是 0，每组参数的最后一个是 10000；不读取。
     */
    public void addParam(String value, String key, int flag) {
        params.put(key, value);
    }

    /**
     * 每次返回同一个 RequestParams，调用方可以再往里放文件。
     */
    public RequestParams getParams() {
        return params;
    }
}
