package com.evnenor.phone.boss.aer.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信分享返回页
 */
public class WXEntryActivity extends WXCallbackActivity{
}
