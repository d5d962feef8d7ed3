/*
 * Bundles one request's context, URL, parameter map and the parser for its reply.
 */
package com.evnenor.phone.boss.entity;

import android.content.Context;

import java.util.HashMap;

public class RequestVo {

    public Context context;
    public String requestUrl;
    public HashMap<String, String> requestDataMap;
    public BaseParser<?> jsonParser;


}
