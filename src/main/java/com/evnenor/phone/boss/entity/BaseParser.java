/*
 * Base for JSON parsers: subclasses turn a server reply into T through parseJSON, and can first
 * call checkResponse to pull the reply's response field, which comes back null when the field
 * reads as error.
 */
package com.evnenor.phone.boss.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析类的基类
 */
public abstract class BaseParser<T> {

    /**
     * 检验服务器返回的数据是否合法
     *
     * @param result 服务器返回的数据
     * @return response 字段，为空或为 "error" 时返回 null
     * @throws JSONException
     */
    public String checkResponse(String result) throws JSONException {
        String response = null;
        // Null or whitespace-only input skips parsing and returns null; a non-blank string without
        // a response field makes getString throw JSONException.
        if (result != null && !"".equals(result.trim())) {
            JSONObject jsonObject = new JSONObject(result);
            response = jsonObject.getString("response");
            if (response == null || response.equals("error")) {
                return null;
            }
        }
        return response;
    }

    /**
     * 子类需要重写这个方法
     */
    public abstract T parseJSON(String result) throws JSONException;
}
