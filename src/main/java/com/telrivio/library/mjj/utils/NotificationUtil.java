/*
 * Shows and cancels a single upload notification. Every call reuses the id UPLOAD_NUM, so each new
 * message replaces the previous one rather than stacking.
 */
package com.telrivio.library.mjj.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;

import com.telrivio.library.R;

public class NotificationUtil {
	private static final int UPLOAD_NUM = 1;

	public static void showMJJUplaodNotification(
			Context context,
			String titleText,
			String contentText,
			boolean isCancel) {

		Notification.Builder builder = new Notification.Builder(context)
				.setContentTitle(titleText)
				.setContentText(contentText)
				.setSmallIcon(R.color.transparent).setLargeIcon(
						BitmapFactory.decodeResource(context.getResources(),
								R.drawable.icon_jiazai))
				.setAutoCancel(false);

		if (isCancel) {
			builder.setAutoCancel(true);
		}
		builder.setContentText(contentText);
		Notification notification = builder.getNotification();
		// This assignment replaces any flags the builder set. A finished state gets
		// FLAG_AUTO_CANCEL so a tap dismisses it, while an in-progress one gets FLAG_NO_CLEAR so
		// clearing all notifications leaves it.
		if (isCancel) {
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		} else {
			notification.flags = Notification.FLAG_NO_CLEAR;
		}

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(UPLOAD_NUM, notification);

	}

	/**
	 * Removes the notification posted under the same id, whatever its text.
	 */
	public static void DeleteMyDownLoadNotification(Context context) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(UPLOAD_NUM);
	}


}
