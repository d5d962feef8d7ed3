/*
 * URL templates built on Config.URL whose %s and %d placeholders are filled by String.format, as
 * getFriendUrl does for friendListUrlGet.
 */
package com.evnenor.phone.boss.notification.utils;

import com.evnenor.phone.boss.net.Config;

public class Constants {
	public static  final String listUrl = Config.URL+"MessageInfo/list?userId=%s&pageNo=%d&pageSize=1000";
	public static  final String registerUrl = Config.URL+"User/setRegistrationId?userId=%s&registrationId=%s&type=2";
	public static  final String deleteUrl = Config.URL+"MessageInfo/setStatus?messageId=%s&type=2";
	/**
	 * Not final, unlike the others, so it can be reassigned at runtime.
	 */
	public static String friendListUrlGet = Config.URL + "Friend/findFriends?groupCode=%s&userId=%s&role=%s&branchId=%s&pageNo=%d&pageSize=100";

}
