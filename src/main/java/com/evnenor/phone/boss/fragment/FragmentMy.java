/*
 * Renders the "my" tab: a header with the boss's photo, name and branch name, and a set of menu
 * rows that each open their own screen. onCreateView inflates the layout and wires the listeners.
 * onResume resets the click guard and reloads the header from the application-wide boss info, so
 * changes made in other screens appear on return. The head image, the edit button and every menu
 * row share one onClick, which opens at most one screen until the fragment resumes again.
 */
package com.evnenor.phone.boss.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivio.library.mclass.ui.WalletActivity;
import com.telrivio.library.mjj.ui.MJJFiltratePhotosActivity;
import com.telrivio.library.mjj.ui.MJJReUploadActivity;
import com.telrivio.library.mstore.ui.MStoreBossKuCunUI;
import com.telrivio.library.mstore.ui.MStoreShopCarUI;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.ui.MessageActivity;
import com.evnenor.phone.boss.ui.MyInfoEdit;
import com.evnenor.phone.boss.ui.OwnProductActivity;
import com.evnenor.phone.boss.ui.RecommendActivity;
import com.evnenor.phone.boss.ui.Setting;
import com.evnenor.phone.boss.ui.StoreSettingActivity;
import com.evnenor.phone.boss.ui.UploadPictures;
import com.evnenor.phone.boss.util.StartAppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class FragmentMy extends Fragment implements View.OnClickListener {

    private View mBaseView;
    private Context mContext;

    private ImageView iv_head;// 头像
    private Button ib_bj;// 编辑
    private RelativeLayout rl_mdsz;// 店铺设置
    private RelativeLayout rl_sctp;// 上传图片
    private RelativeLayout rl_ddgl;// 订单管理
    private RelativeLayout rl_gwc;// 购物车
    private RelativeLayout rl_setting;// 设置
    private RelativeLayout rl_kcgl;// 库存管理
    private RelativeLayout rl_xx;// 消息

    private RelativeLayout rl_wdqb, rl_zyspgl, rl_recommend, rl_caogaoxiang;

    private TextView tv_name, tv_num;

    /**
     * Double-tap guard: set by the first click and cleared only in onResume, so further clicks are
     * ignored until the user returns from the screen that was opened.
     */
    private boolean isClick = false;

    // 图片配置
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.icon_pic)
            .showImageForEmptyUri(R.drawable.icon_pic)
            .showImageOnFail(R.drawable.icon_pic).cacheInMemory(true)
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Inflated without a parent view, so the fragment container does not supply layout
        // parameters for the root element.
        mBaseView = inflater.inflate(R.layout.fragment_my,
                null);
        initUI();
        bindEvent();
        return mBaseView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables clicks after returning from any screen opened by onClick.
        isClick = false;
        // Runs on every resume so the header reflects edits made in the profile edit screen.
        getDate();
    }

    private void initUI() {
        iv_head = (ImageView) mBaseView.findViewById(R.id.iv_head);
        tv_name = (TextView) mBaseView.findViewById(R.id.tv_name);
        tv_num = (TextView) mBaseView.findViewById(R.id.tv_num);
        ib_bj = (Button) mBaseView.findViewById(R.id.ib_bj);
        rl_mdsz = (RelativeLayout) mBaseView.findViewById(R.id.rl_mdsz);
        rl_sctp = (RelativeLayout) mBaseView.findViewById(R.id.rl_sctp);
        rl_ddgl = (RelativeLayout) mBaseView.findViewById(R.id.rl_ddgl);
        rl_gwc = (RelativeLayout) mBaseView.findViewById(R.id.rl_gwc);
        rl_setting = (RelativeLayout) mBaseView.findViewById(R.id.rl_setting);
        rl_kcgl = (RelativeLayout) mBaseView.findViewById(R.id.rl_kcgl);
        rl_xx = (RelativeLayout) mBaseView.findViewById(R.id.rl_xx);
        rl_wdqb = (RelativeLayout) mBaseView.findViewById(R.id.rl_wdqb);
        rl_zyspgl = (RelativeLayout) mBaseView.findViewById(R.id.rl_zyspgl);

        rl_recommend = (RelativeLayout) mBaseView.findViewById(R.id.rl_recommend);
        rl_caogaoxiang = (RelativeLayout) mBaseView.findViewById(R.id.rl_caogaoxiang);

        // A name tap acts only for one fixed account id. For that account it opens another app
        // when StartAppUtils finds it installed, and otherwise shows a toast asking the user to
        // install it.
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = ApplicationEx.getInstance().getBossInfo().getUserId();
                // Checking isEmpty first keeps equals from being called on a null id.
                if (!TextUtils.isEmpty(userId)&&userId.equals("sample_boss")) {
                    if (StartAppUtils.isAvilible(mContext, "com.evnenor.phone.miaotiyan")) {
                        StartAppUtils.openAppAgain(mContext);
                    } else {
                        ToastUtils.showShort(mContext, "请安装最新版换发型App");
                    }
                }
            }
        });
    }

    private void bindEvent() {
        iv_head.setOnClickListener(this);
        ib_bj.setOnClickListener(this);

        rl_sctp.setOnClickListener(this);
        rl_ddgl.setOnClickListener(this);
        rl_gwc.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rl_xx.setOnClickListener(this);
        rl_kcgl.setOnClickListener(this);
        rl_wdqb.setOnClickListener(this);
        rl_zyspgl.setOnClickListener(this);

        rl_mdsz.setOnClickListener(this);
        rl_recommend.setOnClickListener(this);
        rl_caogaoxiang.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The guard is set before the switch; every view bound in bindEvent has a matching case,
        // so each accepted click opens exactly one screen.
        if (!isClick) {
            isClick = true;
            Intent intent;
            switch (v.getId()) {
                case R.id.iv_head:
                    // The photo screen receives the current user's id, photo and name, with isUser
                    // set to true.
                    intent = new Intent(mContext, MJJFiltratePhotosActivity.class);
                    intent.putExtra("isUser", true);
                    intent.putExtra("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
                    intent.putExtra("photo", ApplicationEx.getInstance().getBossInfo().getPhoto());
                    intent.putExtra("name", ApplicationEx.getInstance().getBossInfo().getName());
                    startActivity(intent);
                    break;

                case R.id.ib_bj:
                    intent = new Intent(mContext, MyInfoEdit.class);
                    startActivity(intent);
                    break;
                case R.id.rl_xx:// 消息
                    startActivity(new Intent(mContext, MessageActivity.class));
                    break;
                case R.id.rl_gwc:// 购物车
                    startActivity(new Intent(mContext, MStoreShopCarUI.class));
                    break;
                case R.id.rl_ddgl:// 订单管理
                    // Order management and shop settings open the same activity and differ only in
                    // the "flag" extra: 1 here, 0 for the shop settings row.
                    intent = new Intent(mContext, StoreSettingActivity.class);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                    break;
                case R.id.rl_kcgl:// 库存管理
                    startActivity(new Intent(mContext, MStoreBossKuCunUI.class));
                    break;
                case R.id.rl_zyspgl:// 自有商品管理
                    startActivity(new Intent(mContext, OwnProductActivity.class));
                    break;
                case R.id.rl_wdqb:// 我的钱包
                    startActivity(new Intent(mContext, WalletActivity.class));
                    break;
                case R.id.rl_mdsz:// 店铺设置
                    intent = new Intent(mContext, StoreSettingActivity.class);
                    intent.putExtra("flag", 0);
                    startActivity(intent);
                    break;
                case R.id.rl_sctp:// 上传图片
                    startActivity(new Intent(mContext, UploadPictures.class));
                    break;
                case R.id.rl_setting:
                    startActivity(new Intent(mContext, Setting.class));
                    break;
                case R.id.rl_caogaoxiang://草稿箱
                    startActivity(new Intent(mContext, MJJReUploadActivity.class));
                    break;
                case R.id.rl_recommend:// 推荐
                    startActivity(new Intent(mContext, RecommendActivity.class));
                    break;
            }
        }
    }

    /**
     * Last photo URL given to the image loader; it lets getDate skip reloading the image when the
     * photo has not changed.
     */
    private String headStr;

    private void getDate() {
        // Reloads when nothing is stored yet or the stored URL differs from the current photo; for
        // example, after the edit screen changes the photo, the next resume loads the new image.
        // If the photo is empty, this check passes again on every resume.
        if (TextUtils.isEmpty(headStr) || !headStr.equals(ApplicationEx.getInstance().getBossInfo().getPhoto())){
            headStr = ApplicationEx.getInstance().getBossInfo().getPhoto();
            ImageLoader.getInstance().displayImage(headStr, iv_head, mOptions);
        }

        // Unlike the image, the name and branch name are set again on every call.
        tv_name.setText(ApplicationEx.getInstance().getBossInfo().getName());
        tv_num.setText(ApplicationEx.getInstance().getBossInfo().getBranchName());
    }

}
