/*
 * Posts notifications through the system NotificationManager under two fixed ids: a vibrating
 * message that a tap dismisses under id 2, and a download progress bar under id 1. Because each id
 * is reused, every repeated call replaces the notification already shown under that id rather than
 * adding another, and DeleteMyDownLoadNotification removes the progress one by the same id.
 */
package com.ralvaro.magic_hair.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.evnenor.phone.boss.aer.R;

public class NotificationUtil {

	private static final String CANCELNOMNOT = "com.yingxt.download.notification.finish";
	private static int notNum = 2;

	public static void showDefaultNotification(Context context, String title,
			String text) {
		CharSequence ticker = "i am new";
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, ticker, when
				+ (1000 * 10));
		notification.flags = Notification.FLAG_INSISTENT;
		Notification notification2 = new Notification();
		// Now we set the values specified for our Notification
		notification2.icon = R.drawable.ic_launcher;
		notification2.tickerText = "上传提示";
		notification2.when = System.currentTimeMillis();
		// Apply the default vibration
		notification2.defaults |= Notification.DEFAULT_VIBRATE;
		notification2.flags |= Notification.FLAG_AUTO_CANCEL;
		// Pattern in milliseconds: wait 100, vibrate 400, pause 100, vibrate 400.
		notification2.vibrate = new long[] { 100, 400, 100, 400 };
		// A content Intent with a PendingIntent
		Intent intent1 = new Intent(CANCELNOMNOT).putExtra("notificationId",
				notNum);
		PendingIntent activity1 = PendingIntent.getBroadcast(context, 0,
				intent1, 0);
		notification2.setLatestEventInfo(context, title, text, activity1);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(notNum, notification2);
	}

	private static final String OPENLOADINGACITIVY = "com.yingxt.phone.download.notification.open";
	private static final int DOWNLOAD_NUM = 1;

	/* 当DOWNLOADNUM的进度条走完的时候，说明该下载已经完成，这时显示下载完成的提示 */
	@SuppressLint("NewApi")
	public static void showMyDownLoadNotification(Context context,
			String title, String text, int max, int progress) {
		Notification.Builder builder = new Notification.Builder(context)
				.setContentTitle(title)
				.setContentText(text)
				.setProgress(max, progress, false)
				.setSmallIcon(R.color.transparent)
				.setLargeIcon(
						BitmapFactory.decodeResource(context.getResources(),
								R.drawable.icon_zxz)).setAutoCancel(false);
		// When the bar is full, for example max 100 and progress 100, the text becomes the success
		// message and the notification is dismissed by a tap; otherwise FLAG_NO_CLEAR keeps it
		// through clear-all.
		if (max == progress) {
			builder.setContentText("下载成功");
		}
		Notification notification = builder.getNotification();
		if (max == progress) {
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		} else {
			notification.flags = Notification.FLAG_NO_CLEAR;
		}
		// FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this action, so each update gets
		// a fresh one.
		Intent intent = new Intent(OPENLOADINGACITIVY);
		// Creates a PendingIntent that opens the download activity
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.contentIntent = pendingIntent;

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		nm.notify(DOWNLOAD_NUM, notification);
	}

	public static void DeleteMyDownLoadNotification(Context context) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(DOWNLOAD_NUM);
	}

}
