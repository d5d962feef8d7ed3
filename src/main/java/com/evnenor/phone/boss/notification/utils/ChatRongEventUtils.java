/*
 * Implements the IM library's callback interfaces in one singleton that registers itself in two
 * stages. The constructor registers the user info provider and the conversation behavior listener.
 * setOtherListener, called by ChatInit after a successful connect, adds the message,
 * conversation-list and connection-status listeners plus photo and camera plugins for private
 * chats. The callbacks turn IM events into app broadcasts for the unread count and connection
 * loss. They also open an image viewer, show a pin/remove dialog, prompt re-login and read user
 * info from the local friends database.
 */
package com.evnenor.phone.boss.notification.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telrivio.library.R;
import com.telrivio.library.activity.ActivityManager;
import com.telrivio.library.db.FriendsDao;
import com.evnenor.phone.boss.notification.activity.ShowDownImage;
import com.evnenor.phone.boss.notification.picture.PhotoInputProvider;
import com.evnenor.phone.boss.ui.MainActivity;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.SharedPregerencesUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.VoiceMessage;

/**
 * 融云事件监听
 */
public class ChatRongEventUtils implements RongIMClient.ConnectionStatusListener,
        io.rong.imkit.RongIM.ConversationBehaviorListener,io.rong.imlib.RongIMClient.OnReceiveMessageListener,
        io.rong.imkit.RongIM.UserInfoProvider,io.rong.imkit.RongIM.OnSendMessageListener,
        io.rong.imkit.RongIM.ConversationListBehaviorListener,io.rong.imkit.RongIM.LocationProvider{
    /**
     * Set once by init; getInstance returns null before then.
     */
    private static ChatRongEventUtils mChatRongEventUtils;
    private Context mContext;

    /**
     * 初始化
     * @param context
     */
    public static void init(Context context) {
        // Later calls keep the first instance and its original context.
        if (null == mChatRongEventUtils) {
            synchronized (ChatRongEventUtils.class) {
                if (null == mChatRongEventUtils) {
                	mChatRongEventUtils = new ChatRongEventUtils(context);
                }
            }
        }
    }

    public ChatRongEventUtils(Context context) {
        mContext = context;
        initDefaultListener();
    }
    private void initDefaultListener() {
        RongIM.setUserInfoProvider(this, true);
        RongIM.setConversationBehaviorListener(this);
    }
    public void setOtherListener(){
        RongIM.setOnReceiveMessageListener(this);
        RongIM.setConversationListBehaviorListener(this);
        RongIMClientWrapper.setConnectionStatusListener(this);
        InputProvider.ExtendProvider[] provider = {
                new PhotoInputProvider(RongContext.getInstance()),//照片
                new CameraInputProvider(RongContext.getInstance()),//相机插件
        };
        // Replaces the input extension plugins for private conversations only; other conversation
        // types keep their defaults.
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
    }
    public static  ChatRongEventUtils getInstance() {
        return mChatRongEventUtils;
    }

    @Override
    public Message onSend(Message arg0) {
        //no thing to do
        return null;
    }
    @Override
    public boolean onSent(Message arg0, RongIM.SentMessageErrorCode arg1) {
        //no thing to do
        return false;
    }
    //处理点击事件
    @Override
    public boolean onMessageClick(final Context context, View view, final Message message) {
        // Returning true means the click is handled here; only voice messages return false so the
        // library's default handling runs.
        if (message.getContent() instanceof ImageMessage) {
            if (message.getContent() != null) {
                Intent intent = new Intent(context, ShowDownImage.class);
                // Needed because the callback context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = ((ImageMessage) message.getContent()).getRemoteUri();
                Uri u = ((ImageMessage) message.getContent()).getLocalUri();
                Uri aa = null;

                //优先使用本地图片
                if (u != null) {
                    aa = u;
                } else {
                    if(uri != null){
                        aa =uri;
                    }else{
                        return true;
                    }
                }
                intent.putExtra("imgUrl", aa.toString());
                context.startActivity(intent);
            }
            return true;
        }
        //语音消息交给默认处理
        if (message.getContent() instanceof VoiceMessage) {
            return false;
        }
        return true;
    }
    @Override
    public boolean onMessageLinkClick(Context context, String arg1) {
        //no thing to do
        return false;
    }
    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        if (message.getContent() instanceof ImageMessage) {
            // A long press on an image deletes that message by id. Returning false still leaves
            // the long press to the library.
            RongIM.getInstance().getRongIMClient().deleteMessages(new int[]{message.getMessageId()});
        }
        return false;
    }
    //用户头像点击不做处理
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType arg1, UserInfo userInfo) {
        return false;
    }
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType arg1, UserInfo arg2) {
        return false;
    }
    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }


    @Override
    public boolean onReceived(Message arg0, int arg1) {
        // Each incoming message broadcasts the current total unread count under "mirror" within
        // this app's package.
        Intent in = new Intent();
        in.setAction("boss_action_mirror_receive_message");
        in.setPackage(mContext.getPackageName());
        in.putExtra("mirror", RongIM.getInstance().getRongIMClient().getTotalUnreadCount());
        mContext.sendBroadcast(in);
        return false;
    }
    
    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        String conversationType = uiConversation.getConversationType().getName();//得到会话类型
        // Gathered conversation types get no dialog, but the long press is always reported as
        // handled.
        boolean resule = RongContext.getInstance().getConversationGatherState(conversationType);
        if (resule) {
            //no thing to do
        } else {
            // Passes mContext from init rather than the callback's context, and buildMultiDialog
            // casts it to Activity, so init needs an Activity context for this path.
            buildMultiDialog(mContext, uiConversation);
        }
        return true;
    }
    
    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
    	
    	// When kicked offline, the activity stack is first cleared down to MainActivity unless the
    	// "IsMainActivity" flag is true. Both paths show the re-login dialog and return before the
    	// checks below.
    	if(connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)){

            boolean b = SharedPregerencesUtils.getBoolean(mContext, "IsMainActivity",false);
            if(!b){
                ActivityManager.getInstance().clearStackExcept(MainActivity.class);
                MainActivity.getInstance().showDialogReLogin();
            }else{
                MainActivity.getInstance().showDialogReLogin();
            }
            return;
        }
        if(connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)){
            //连接成功
        }
        if(connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING)){
            //连接中
        }
        // Both states send the same broadcast, whose "CONNECTED" extra holds the DISCONNECTED
        // constant's name as a string.
        if(connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED) ||
                connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE)){
            //断开连接
        	Intent intent = new Intent("boss_action_connect_change");
        	intent.setPackage(mContext.getPackageName());
			intent.putExtra("CONNECTED", ""+RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
			mContext.sendBroadcast(intent);
        }
    }
    
    private  void buildMultiDialog(final Context context, final UIConversation uiConversation) {
        String[] items;
        // The first button toggles pinning and the second removes the conversation; confirm maps
        // to the first and cancel to the second.
        if (uiConversation.isTop()) {
            items = new String[]{context.getString(R.string.rc_conversation_list_dialog_cancel_top), context.getString(R.string.rc_conversation_list_dialog_remove)};
        } else {
            items = new String[]{context.getString(R.string.rc_conversation_list_dialog_set_top), context.getString(R.string.rc_conversation_list_dialog_remove)};
        }
        Dialogs.showTwoBtnDialogForMessage((Activity) context, items[0], items[1], new Dialogs.DialogClickListener() {
            @Override
            public void confirm() {
            	// Passing the inverse of isTop flips the state, so a pinned conversation is
            	// unpinned.
            	RongIM.getInstance().getRongIMClient().setConversationToTop(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), !uiConversation.isTop());
            }

            @Override
            public void cancel() {
                RongIM.getInstance().getRongIMClient().removeConversation(uiConversation.getConversationType(), uiConversation.getConversationTargetId());
            }
        });
    }
    //从这里获取本地的用户信息
    @Override
    public UserInfo getUserInfo(String userId) {
        // Queries the local friends database on every call and returns null when the id is not
        // stored.
        if (userId == null) {
            return null;
        }
        
        FriendsDao db = new FriendsDao(mContext);
		UserInfo info = db.getUserInfoByid(userId);
		if (info != null) {
			return info;
		}
        return null;
    }
    
    @Override
    public void onStartLocation(Context context,
            io.rong.imkit.RongIM.LocationProvider.LocationCallback callback) {
    	
    	// Keeps the callback so a location result can be delivered later. ChatContext.init must
    	// have run before this.
    	ChatContext.getInstance().setLastLocationCallback(callback);
    }
    
    
    public interface SetFriendsCallBack{
        void setFreinds(String friends);
    }
}
