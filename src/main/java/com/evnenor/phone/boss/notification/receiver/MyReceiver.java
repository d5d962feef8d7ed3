/*
 * Relays JPush custom messages as in-app payment-success broadcasts. When the message text is
 * non-empty, the text is split on commas. If the app package being checked is running and the text
 * has exactly two fields, the second field is matched against two fixed labels. A match sends a
 * broadcast carrying the first field as orderId and 0 or 1 as paymentType. Notification-received
 * and notification-opened actions produce no output.
 */
package com.evnenor.phone.boss.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import io.rong.common.SystemUtils;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	public MyReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Only custom messages carry the payment payload; every other action falls through to the
		// notification branches below.
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String info = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			if(!TextUtils.isEmpty(info)){
				// Expected payload is "orderId,label"; for "A17,x" arrs[0] is "A17". An order id
				// or label that contains a comma gives three or more fields, so the length check
				// below drops it.
				String [] arrs = info.split(",");
				boolean run = SystemUtils.isAppRunning(context, "com.evnenor.phone.boss.aer");
				if(run){
					if(arrs!=null&&arrs.length==2){
						if(arrs[1].equals("\u5e97\u957f\u7aef\u5fae\u4fe1\u652f\u4ed8\u5b8c\u6210")){
							Intent mIntent = new Intent("com.evnenor.mirror.designer.paySuccess");
							// Limiting the broadcast to this app's package keeps delivery to
							// receivers inside the app.
							mIntent.setPackage(context.getPackageName());
							// The labels differ only by channel, so receivers tell the two
							// payments apart by this int: 0 here, 1 in the next branch.
							mIntent.putExtra("paymentType", 0);
							mIntent.putExtra("orderId", arrs[0]);
							context.sendBroadcast(mIntent);
						}else if(arrs[1].equals("\u5e97\u957f\u7aef\u652f\u4ed8\u5b9d\u652f\u4ed8\u5b8c\u6210")){
							Intent mIntent = new Intent("com.evnenor.mirror.designer.paySuccess");
							mIntent.setPackage(context.getPackageName());
							mIntent.putExtra("paymentType", 1);
							mIntent.putExtra("orderId", arrs[0]);
							context.sendBroadcast(mIntent);
						}
					}
				}else{
					System.out.println("没有在运行");
				}
			}
		}else{
			if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
				bundle.getString(JPushInterface.EXTRA_EXTRA); //parems
			} else {
				if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
					// 打开通知时不做处理
				}
			}
		}
	}
}
