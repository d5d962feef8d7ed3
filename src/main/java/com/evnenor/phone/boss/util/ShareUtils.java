/*
 * Opens the UMeng share panel for an image at a URL, offering WeChat, WeChat Moments, QQ and
 * QZone. Success, failure or cancel is shown as a toast through one shared listener.
 */
package com.evnenor.phone.boss.util;

import android.app.Activity;

import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareUtils {

	/**
	 * Static and shared by every share call. Its toasts use the application instance, not the
	 * activity.
	 */
	static UMShareListener listener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtils.showShort(ApplicationEx.getInstance(), platform + " 分享成功啦");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtils.showShort(ApplicationEx.getInstance(), platform + " 分享失败啦");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtils.showShort(ApplicationEx.getInstance(), platform + " 分享取消了");
		}

	};

	/**
	 * shareAddress is used both as the image source and as the target link. The share text and
	 * title are fixed.
	 */
	public static final void share(Activity activity,String shareAddress) {
		UMImage urlImage = new UMImage(activity, shareAddress);
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] {
				SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE};
		// open shows the panel. The listener is called once the user picks a target and that share
		// ends.
		new ShareAction(activity)
				.setDisplayList(displaylist)
				.withText("我从妙境界分享了一张图片,快来围观吧!")
				.withTitle("妙境界造型师分享")
				.withTargetUrl(shareAddress)
				.withMedia(urlImage)
				.setListenerList(listener)
				.open();
	}
}
