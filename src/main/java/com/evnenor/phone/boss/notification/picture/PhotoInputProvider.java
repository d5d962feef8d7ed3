/*
 * Photo entry of the chat extension panel; it only hands the RongContext to the base provider.
 */
package com.evnenor.phone.boss.notification.picture;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

/**
 * 聊天扩展面板的"照片"插件
 */
public class PhotoInputProvider extends InputProvider.ExtendProvider {

	public PhotoInputProvider(RongContext context) {
		super(context);
	}
}
