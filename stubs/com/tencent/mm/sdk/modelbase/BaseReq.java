// Plain stand-in for the WeChat SDK (the WeChat app and its payment service can't run here): a
// request handed to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
