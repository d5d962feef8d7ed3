// Plain stand-in for the WeChat SDK (the WeChat app and its payment service can't run here): the
// handle it makes answers that WeChat is not installed, so no request is handed over and nothing
// is paid. Only a test's own call to setWeChatInstalledForTest may set another answer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    private static volatile boolean sInstalled;

    public static void setWeChatInstalledForTest(boolean installed) {
        sInstalled = installed;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return sInstalled;
            }

            @Override
            public boolean isWXAppInstalled() {
                return sInstalled;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return sInstalled;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return sInstalled;
            }
        };
    }
}
