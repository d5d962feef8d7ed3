/*
 * Serves hairstyle items and hairstyle packages from the package manager to callers through an
 * Android Handler, one message per call. The what-codes of those messages are the resource ids
 * declared below. Every public method returns without doing anything when the handler is null.
 * Otherwise it reads from the manager, or starts a manager task, and then posts a single message.
 * The update and add methods post their success message as soon as the start call returns. What
 * that message carries depends on what the manager holds at that moment.
 */
package com.ralvaro.magic_hair.style;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.telrivio.library.mjj.core.HairstyleItem;
import com.ralvaro.magic_hair.MagicHairApp;
import com.ralvaro.magic_hair.download.DownloadInfo;
import com.ralvaro.magic_hair.util.Logger;
import com.ralvaro.magic_hair.util.ModelUtils;
import com.evnenor.phone.boss.aer.R;

public class HairStyleCacheHelper {
    
    public static final String RECENT_STYLE = "1";
    public static final String NOT_RECENT_STYLE = "0";
    
    /**
     * The what-codes are generated resource ids, so each name maps to a distinct value that a
     * receiving Handler can switch on.
     */
    public static final int MSG_DOWNLOAD_ALL_SUCCESS = R.id.msg_download_all;
    public static final int MSG_DOWNLOAD_ONEMORE_SUCCESS = R.id.msg_download_onemore_success;
    public static final int MSG_DOWNLOAD_FROM_PAUSE = R.id.msg_download_from_pause;
    
    public static final int MSG_GET_WORKLIST_SUCCESS = R.id.msg_get_worklist_success;
    public static final int MSG_GET_WORKLIST_FAILURE = R.id.msg_get_wotklist_failure;
    public static final int MSG_GET_STYLE_DETAIL_FAILURE = R.id.msg_get_style_detail_failure;
    public static final int MSG_GET_STYLE_DETAIL_SUCCESS = R.id.msg_get_style_detail_success;
    
    public static final int MSG_LIST_HAIR_STYLE_PACKAGES_SUCCESS = R.id.msg_list_style_packages_success;
    public static final int MSG_LIST_HAIR_STYLE_PACKAGES_FAILURE = R.id.msg_list_style_packages_failure;
    public static final int MSG_LIST_HAIR_STYLE_PACKAGES_FINISH = R.id.msg_list_style_packages_finish;
    
    public static final int LOADING_TYPE_LOCAL = 1;
    public static final int LOADING_TYPE_NETWORK = 2;
    
    private static final String TAG = "HairStyleCacheHelper";
    
    private Context mContext = null;
    private HairPackageManager mPackManager = null;
    
    public HairStyleCacheHelper(final Context context) {
        
        // Keeping the application context, not the context passed in, stops the helper from
        // holding a reference to an Activity.
        mContext = context.getApplicationContext();
        mPackManager = MagicHairApp.getHairPackageManager();
    }
    
    
    /**
     * mHandler message types: 
     * 1. msg_get_style_detail_success
     * 2. msg_get_style_detail_failure
     */
    public void getHairStyleDetail(final long hairPackageUid, final long hairstyleUid, final int colorId, final int mapId, final Handler mHandler) {
        
        // With no handler there is nobody to receive the result, so the lookup is skipped.
        if (null != mHandler) {
            // The item is found by the pair of package uid and style uid, so a style uid alone is
            // not enough.
            final HairstyleItem item = mPackManager.getHairstyleItem(hairPackageUid ,hairstyleUid);
            System.out.println("styleItem="+item);
            // A missing item gives the failure code with both int arguments set to 0 and no object
            // attached.
            if (null == item) {
                ModelUtils.sendMessage(mHandler, MSG_GET_STYLE_DETAIL_FAILURE, 0, 0, null);
            } else {
                // The colour and map ids are set on the item before it is posted, so the receiver
                // gets them together with the item.
                item.setColorId(colorId);
                item.setMapId(mapId);
                ModelUtils.sendMessage(mHandler, MSG_GET_STYLE_DETAIL_SUCCESS, 0, 0, item);
            }
        }
    }
    
    
    /**
     * mHandler message types:
     * 1. msg_list_style_packages_success <br>
     *     biz-data: all hair style packages <br>
     */
    public void listHairStylePackages(final Handler mHandler) {
        
        if (null != mHandler) {
            // Success is always reported here, and the full package collection from the manager is
            // the message object.
            ModelUtils.sendMessage(mHandler, MSG_LIST_HAIR_STYLE_PACKAGES_SUCCESS, 0, 0, mPackManager.getAllPackage());
        }
    }
    
    public void updateLocalHairstylePackages(final Handler mHandler) {
        
        if (null != mHandler) {
            // The scan is started before the package list is read, and the list is sent under the
            // same code as listHairStylePackages.
            mPackManager.startScanPackageTask();
            ModelUtils.sendMessage(mHandler, MSG_LIST_HAIR_STYLE_PACKAGES_SUCCESS, 0, 0, mPackManager.getAllPackage());
        }
    }
    
    public void addLocalHairstylePackages(final Handler mHandler, final String localFile, final DownloadInfo downloadInfo) {

        if (null != mHandler) {
            mPackManager.startAddHairPackageTask(localFile);
            // This uses the same what-code as the list methods but carries the DownloadInfo, not
            // the package list. A receiver must check the object's type to tell the two apart.
            ModelUtils.sendMessage(mHandler, MSG_LIST_HAIR_STYLE_PACKAGES_SUCCESS, 0, 0, downloadInfo);
        }
    }
    
    private void LOGD(final String logMe) {
        // Null and empty strings are dropped, so Logger.d never gets an empty message from here.
        if (!TextUtils.isEmpty(logMe)) {
            Logger.d(TAG, logMe);
        }
    }
}
