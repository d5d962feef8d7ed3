// Plain stand-in for the Umeng share SDK (the sharing platforms can't be reached here): the
// platforms the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
