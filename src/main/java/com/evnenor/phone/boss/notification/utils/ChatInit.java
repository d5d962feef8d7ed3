/*
 * Starts push and IM services for a logged-in user and wires their listeners. init sets up JPush
 * and the IM SDK, stores the token, and creates the ChatRongEventUtils and ChatContext singletons.
 * When a user id is already set, it sends the JPush registration id to the server, then connects
 * to IM. A successful connect posts to a main-thread Handler, which installs the remaining
 * listeners. setUrlInfo must run before init for the registration upload to happen, and before
 * getFriendUrl.
 */
package com.evnenor.phone.boss.notification.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evnenor.phone.boss.net.Config;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * 融云的初始化
 */
public class ChatInit {
    /**
     * Static and shared by the whole process; null until setUrlInfo or init assigns them.
     */
    public static String token,id,groupCode,role,branchId;
    
    public static void setUrlInfo(String code,String id,String role,String branchId){
        ChatInit.groupCode = code;
        ChatInit.id =  id;
        ChatInit.role = role;
        ChatInit.branchId = branchId;
    }
    
    public static void init(Context context,String userToken) {
    	   JPushInterface.init(context);
           JPushInterface.setDebugMode(true);
        //初始化融云
           RongIM.init(context);
           //保存Token
           token = userToken;
           //目前只有融云的监听
           ChatRongEventUtils.init(context);
           ChatContext.init(context);

           // Bound to the main looper, so setOtherListener runs on the main thread whichever
           // thread delivers the connect callback.
           final Handler mHandler = new Handler(Looper.getMainLooper()){

               @Override
               public void handleMessage(Message msg) {
                   super.handleMessage(msg);
                   switch(msg.what){
                       // 102 is the code posted by the connect onSuccess below; other codes are
                       // ignored.
                       case 102:
                           ChatRongEventUtils.getInstance().setOtherListener();
                           break;
                          
                   }
               }
           };
           String registionId = JPushInterface.getRegistrationID(context);
           // If JPush has no registration id yet, nothing is sent and this method does not retry.
           if(!TextUtils.isEmpty(id)&&!TextUtils.isEmpty(registionId)){
        	   System.out.println(id+"================="+registionId);
        	   sendIdsToNet(context,id,registionId);
           }
           try {
               // An incorrect token and connect errors are ignored, so only a successful connect
               // installs the remaining listeners.
               RongIM.connect(userToken, new RongIMClient.ConnectCallback() {
                   @Override
                   public void onTokenIncorrect() {
                   }
                   @Override
                   public void onSuccess(String s) {
                       mHandler.sendMessage(mHandler.obtainMessage(102));
                   }
                   
                   @Override
                   public void onError(RongIMClient.ErrorCode errorCode) {
                   }
               });
           } catch (Exception e) {
               e.printStackTrace();
           }

    }
    /** 好友列表第pageNo页的地址 */
    public static String getFriendUrl(int pageNo) {
        // With groupCode "g", id "u", role "r", branchId "b" and page 2, the result is Config.URL
        // followed by
        // "Friend/findFriends?groupCode=g&userId=u&role=r&branchId=b&pageNo=2&pageSize=100". Unset
        // fields format as "null".
        return String.format(Constants.friendListUrlGet, groupCode, id, role, branchId, pageNo);
    }

    /**
     * 把用户id和极光推送的registrationId发送给服务器
     * @param context
     */
    private static void sendIdsToNet(Context context,String id,String registionId) {
    	    HttpUtils utils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", id);
            params.addBodyParameter("registrationId", registionId);
            params.addBodyParameter("type","2");
            // Posts to Config.HOST plus the path with type fixed at "2"; both the success and
            // failure results are ignored.
            String id_url = Config.HOST+"/User/setRegistrationId";
            utils.send(HttpRequest.HttpMethod.POST, id_url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                }
                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                }
            });
       
    }

    public static void refreshUserInfo(UserInfo userInfo) {
        // Unlike ChatContext.refreshUserInfo, an invalid state only prints a stack trace. The
        // cache is still updated when userInfo is non-null and RongContext exists.
        if (userInfo == null || io.rong.imkit.RongIM.getInstance() == null || io.rong.imkit.RongIM.getInstance().getRongIMClient() == null) {
            try {
                throw new Exception();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (RongContext.getInstance() != null && userInfo != null) {
            // 更新用户信息
            RongContext.getInstance().getUserInfoCache().put(userInfo.getUserId(), userInfo);
        }
    }

}
