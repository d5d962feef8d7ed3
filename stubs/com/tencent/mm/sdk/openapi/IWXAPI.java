// Plain stand-in for the WeChat SDK (the WeChat app and its payment service can't run here): the
// handle the app talks to WeChat through.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** True when the request was handed to WeChat. */
    boolean sendReq(BaseReq req);
}
