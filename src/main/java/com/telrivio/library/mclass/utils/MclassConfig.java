/*
 * Holds app-wide constants: the API host and endpoint paths, key names such as USER_USERID (which
 * YHqActivity passes to SPUtils.getSharePreStr), and storage directories. The storage paths are
 * resolved once, in the static block, when the class is first loaded. They start from the external
 * storage directory when SDCardUtils reports the card enabled and from a fixed /sdcard/ path
 * otherwise, and IMAGE_PATH, CACHED_IMAGE_PATH and PUBLISH_TEMP_PATH are all built on ROOT_PATH.
 */
package com.telrivio.library.mclass.utils;

import android.os.Environment;

import com.telrivio.library.mjj.utils.SDCardUtils;

public class MclassConfig {
    /**
     * Ends with a slash, and callers append paths to it, as YHqActivity does for the coupon
     * endpoint.
     */
    public static final String HOST = "http://api.service.example/evnenor/";

    /**
     * Not final, unlike the paths derived from it. Assigning it later does not change IMAGE_PATH,
     * CACHED_IMAGE_PATH or PUBLISH_TEMP_PATH, which were fixed in the static block.
     */
    public static  String ROOT_PATH;

    public static final String IMAGE_PATH;

    public static final String CACHED_IMAGE_PATH;

    public static final String PUBLISH_TEMP_PATH;

    public static final String ROOT_PATH_IN_SDCARD = ".dbn/";

    /**
     * The stored value is this literal string, so code that reads or writes the user ID has to use
     * this constant rather than retyping the key.
     */
    public static final String USER_USERID = "userUsreid";

    public static final String USER_NAME = "userName";

    public static final String USER_PHONE = "userPhone";

    public static final String USER_PHOTO = "userPhoto";

    public static final String USER_CITY = "userCity";

    public static final String USER_ISLOGIN = "userIslogin";

    public static final String USER_LONGITUDE = "userLongitude";

    public static final String USER_LATITUDE = "userLatitude";

    public static final String USER_PROVINCE = "userProvince";

    public static final String USER_DISTRICT = "userDistrict";

    public static final String USER_ROLE = "userRole";

    public static final String USER_BRANCHID = "userBranchid";

    public static final String USER_GROUPCODE = "userGroupCode";

    public static final String USER_INVITATIONCODE = "userInvitationCode";

    public static final String USER_ISBIGPHOTO = "isBigPicMode";

    public static final String BOSS_STORE_NAME = "bossstoreName";

    public static final String BOSS_STORE_ADDRESS = "bossstoreAddress";

    public static final String ISACDEMIC = "isacdemic";

    public final static String ISHAIRS = "isHairs";

    public final static String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String IMAGE_TITLE = "妙镜体验";

    /**
     * These endpoint paths have no leading slash, so they are relative to HOST.
     */
    public static final String NEW_VIDEO_CATEGORY_URL = "perfectSchool/findOneSortAndContentForTeaching";

    public static final String NEW_SEARCH_VIDEO_URL = "perfectSchool/findOneSortAndContentListForTeaching";

    public static final String VIDEO_DETAILS_URL = "MovieSource/findMovie";

    public static final String VIDEO_MORE_URL = "MovieSource/findByOneSort";

    public static final String forCommend = "forCommend";

    public static final String single = "single";

    public static final String NEW_UPLOAD_COMMENT_URL = "perfectSchool/addReviewInfo";

    public static final String NEW_VIDEO_COMMONET_URL = "perfectSchool/findReviewInfoList";

    public static final String BILLFROMECAR = "billfromcar";

    public static final String NEW_VIDEO_BUYED_URL = "perfectSchool/findMovieBox";

    public static final String NEW_PAY_URL = "perfectSchool/saveTeachingUserOrder";

    public static final int MAX_TEXTURE_WIDTH = 720;
    public static final int MAX_TEXTURE_HEIGHT = 720;
    public static final String forCustomerHead = "forCustomerHead";
    public static final String forUpload="forUpload";
    public static final String isCameraCallback="isCameraCallback";
    public static final String HAIR_ASSET_PATH = "hair_asset";
    public static final String formjj = "formjj";


    static {

        boolean sdcardEnable = SDCardUtils.isSDCardEnable();
        // Checks the directory for null before getAbsolutePath is called on it.
        if (sdcardEnable && Environment.getExternalStorageDirectory() != null) {
            // Example: a storage path of /storage/emulated/0 gives ROOT_PATH
            // /storage/emulated/0/.dbn/ and IMAGE_PATH /storage/emulated/0/.dbn/magic_images/.
            if (Environment.getExternalStorageDirectory().getAbsolutePath().endsWith("/")) {
                ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "" + ROOT_PATH_IN_SDCARD;
            } else {
                ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ROOT_PATH_IN_SDCARD;
            }
        } else {
            // Fallback when the card is reported disabled or no storage directory is returned.
            ROOT_PATH = "/sdcard/" + ROOT_PATH_IN_SDCARD;
        }
        // These final fields must be assigned here, after ROOT_PATH, because each one is ROOT_PATH
        // plus its own subdirectory name.
        IMAGE_PATH = ROOT_PATH + "magic_images/";
        CACHED_IMAGE_PATH = ROOT_PATH + ".magic_hair/";
        PUBLISH_TEMP_PATH = ROOT_PATH + "magichair_temp_dir/";

    }
}
