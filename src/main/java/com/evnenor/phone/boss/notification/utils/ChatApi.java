/*
 * Fetches one page of user records with an HTTP GET, parses the JSON reply, replaces the shared
 * friend list, saves the page to the local database on a worker thread and then reports back
 * through ChatApiCallBack. A reply whose body status is not 200 goes to responseRequestError, a
 * network failure or an unreadable body goes to responseRequestFailure, and a stored page goes to
 * responseInfo. geUserInfoForDb reads the stored records back.
 */
package com.evnenor.phone.boss.notification.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.telrivio.library.db.MUser2;
import com.evnenor.phone.boss.notification.db.UserInfoDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
*@ClassName: ChatApi
*@Description: 获取用户信息的网络请求和数据库操作
 */
public class ChatApi {
	/**
	 * Requests page pageNo from the URL built by ChatInit and returns at once; the result reaches
	 * callback later.
	 */
	public static void getUserInnfoFromNet(final Context context,
			final ChatApiCallBack callback, final int pageNo) {

		HttpUtils huUtils = XUtilsManager.getHttpUtilsInstance();
		// The 5000 ms socket timeout is set on the shared HttpUtils instance, so it also applies
		// to every later request made through XUtilsManager.
		huUtils.configSoTimeout(5000);
		huUtils.send(HttpRequest.HttpMethod.GET, ChatInit.getFriendUrl(pageNo),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							String jsonStr = responseInfo.result;
							JSONObject obj = new JSONObject(jsonStr);
							int status = obj.getInt("status");
							// This is the status field inside the JSON body, not the HTTP code; a
							// non-200 value stops here, so nothing is parsed or stored.
							if (status != 200) {
								callback.responseRequestError(status);
							} else {
								JSONObject obj1 = obj.getJSONObject("data");
								int totalPage = obj1.getInt("totalPage");
								JSONArray arr = obj1.getJSONArray("pageItems");
								ArrayList<MUser2> mList = (ArrayList<MUser2>) JSON
										.parseArray(arr.toString(),
												MUser2.class);
								// The parsed page goes through ChatContext's getFriends, and that
								// result becomes the shared friend list before the database write
								// starts.
								ChatContext
										.getInstance()
										.setFriends(
												ChatContext.getInstance()
														.getFriends(mList));

								saveData2Db(context, callback, pageNo,
										totalPage, mList);
							}
						} catch (Exception e) {
							// A malformed body or a missing key ends here and is reported
							// through responseRequestFailure.
							callback.responseRequestFailure(new HttpException(e),
									e.getMessage());
							e.printStackTrace();
							Log.i("eeror", e.getLocalizedMessage());
						}
					}

					private void saveData2Db(final Context context,
							final ChatApiCallBack callback, final int pageNo,
							final int totalPage, final ArrayList<MUser2> mList) {
						// The Handler binds to the thread running onSuccess, so responseInfo later
						// runs on that thread while the insert runs on a new thread.
						final UserInfoDao uInfoDao = new UserInfoDao(context);
						final Handler handler = new Handler();
						new Thread(new Runnable() {
							@Override
							public void run() {
								uInfoDao.insertListData(mList,pageNo);
								// responseInfo is posted only after insertListData returns, so the
								// caller sees the page after it is stored.
								handler.post(new Runnable() {
									@Override
									public void run() {
										 callback.responseInfo(mList,totalPage);
									}
								});
							}
						}).start();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callback.responseRequestFailure(error, msg);
					}
				});
	}

	/**
	 * Runs the database query on the caller's thread and returns its result directly.
	 */
	public static List<MUser2> geUserInfoForDb(Context context) {
		UserInfoDao uInfo = new UserInfoDao(context);
		return uInfo.queryUserInfoList();
	}

	public static interface ChatApiCallBack {
		public void responseInfo(ArrayList<MUser2> mList,int totalPage);

		public void responseRequestFailure(HttpException error, String msg);

		public void responseRequestError(int status);
	}
}
