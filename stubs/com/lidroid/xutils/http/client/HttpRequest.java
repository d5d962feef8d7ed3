// Small working replacement of xUtils 2's HttpRequest (not served by any registry): only the
// HttpMethod names the app passes to HttpUtils.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
