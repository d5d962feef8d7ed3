/*
 * Lets a boss edit one product's commission settings: the designer and assistant percentages, and
 * whether the product is sold with coupons, with balance or with neither. onCreate binds the
 * views, copies the product passed in the intent into the form, then wires the listeners and fills
 * in the photo, name and attribute list. The coupon and balance choices live in two boolean fields
 * that the row clicks toggle, so at most one is true. The submit click checks both percentages,
 * then sendData2Net sends them with the choice encoded as 0, 1 or 2. A 200 status closes the
 * screen; otherwise the server's message or a generic failure toast is shown.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mstore.bean.NewMstoreAttare;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.MyListView;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.ZyManagerGoodBean;
import com.evnenor.phone.boss.net.Config;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *
 * 类描述:商品设置页面
 */
public class OwnProductSettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btn_back;
    private TextView tv_title, tv_tight;
    private ImageView iv_photo;
    private TextView tv_name, tv_attrate_parent;
    private EditText et_designer_percent, et_assent_percent;
    private MyListView mlv_attrsetting;
    private LinearLayout ll_sale_yhq, ll_sale_ye;
    private ImageView iv_sale_yhq, iv_sale_ye;

    private ZyManagerGoodBean bean;
    private Dialog mDialog;

    /**
     * Image options shared by the product photo: the same small placeholder shows while loading,
     * on failure and for an empty URL, and RGB_565 with sampled decoding keeps the decoded bitmap
     * small.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.img_moren_picture_small)
            .showImageOnLoading(R.drawable.img_moren_picture_small)
            .showImageOnFail(R.drawable.img_moren_picture_small)
            .cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zy_product_setting);
        // The order matters: initData writes into views that initUI looks up, and bindEvent reads
        // the bean that initData loads from the intent.
        initUI();
        initData();
        bindEvent();
    }

    //初始化数据
    private void initData() {
        // The product comes from the "bean" extra, and the next lines read its fields straight
        // away, so the caller has to supply this extra.
        bean = (ZyManagerGoodBean) getIntent().getSerializableExtra("bean");
        et_designer_percent.setText(bean.designerFormula);
        et_assent_percent.setText(bean.assistantFormula);
        // isCoupon maps onto the two toggle flags: 0 clears both, 1 selects coupon and 2 selects
        // balance; any other value leaves both flags false and the icons as the layout draws them.
        int isCoupon = bean.isCoupon;
        if (isCoupon == 0) {//优惠劵和余额都未选
            isYHQ = false;
            isYE = false;
            iv_sale_yhq.setImageResource(com.telrivio.library.R.drawable.icon_mstore_normal);
            iv_sale_ye.setImageResource(com.telrivio.library.R.drawable.icon_mstore_normal);
        } else if (isCoupon == 1) {
            isYHQ = true;
            isYE = false;
            iv_sale_yhq.setImageResource(com.telrivio.library.R.drawable.icon_mstore_selected);
            iv_sale_ye.setImageResource(com.telrivio.library.R.drawable.icon_mstore_normal);
        } else if (isCoupon == 2) {
            isYHQ = false;
            isYE = true;
            iv_sale_yhq.setImageResource(com.telrivio.library.R.drawable.icon_mstore_normal);
            iv_sale_ye.setImageResource(com.telrivio.library.R.drawable.icon_mstore_selected);
        }
    }

    @Override
    protected void initUI() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // tv_tight is the right-hand title button, relabelled as the submit action; onClick
        // matches it by its id tv_right.
        tv_tight = (TextView) findViewById(R.id.tv_right);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText("商品设置");
        tv_tight.setVisibility(View.VISIBLE);
        tv_tight.setText("提交");
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        et_designer_percent = (EditText) findViewById(R.id.et_designer_percent);
        et_assent_percent = (EditText) findViewById(R.id.et_assent_percent);
        tv_attrate_parent = (TextView) findViewById(R.id.tv_attrate_parent);
        mlv_attrsetting = (MyListView) findViewById(R.id.mlv_attrsetting);
        ll_sale_yhq = (LinearLayout) findViewById(R.id.ll_sale_yhq);
        iv_sale_yhq = (ImageView) findViewById(R.id.iv_sale_yhq);
        ll_sale_ye = (LinearLayout) findViewById(R.id.ll_sale_ye);
        iv_sale_ye = (ImageView) findViewById(R.id.iv_sale_ye);
    }

    @Override
    protected void bindEvent() {
        // The progress dialog is created once here and reused by every submit; the request's
        // onFinished dismisses it.
        mDialog = BaseDialogs.alertProgress(this);
        btn_back.setOnClickListener(this);
        tv_tight.setOnClickListener(this);
        ll_sale_yhq.setOnClickListener(this);
        ll_sale_ye.setOnClickListener(this);
        if (bean != null) {
            ImageLoader.getInstance().displayImage(bean.listPicture, iv_photo, mOptions);
            tv_name.setText(bean.productName);
            List<NewMstoreAttare> aList = bean.attributeList;
            if (aList != null && aList.size() > 0) {
                // The header takes its name from the first entry only, while each entry's value,
                // price, sales and stock get a row in the list below.
                tv_attrate_parent.setText(aList.get(0).attributeName);//显示属性名
                mlv_attrsetting.setAdapter(new ProductSettingAdapter(aList));
            } else {
                // An empty or missing attribute list hides the list view entirely.
                mlv_attrsetting.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_right:
                String num1 = et_designer_percent.getText().toString().trim();
                String num2 = et_assent_percent.getText().toString().trim();
                // Submission is blocked only when both fields are empty; if just one is empty, it
                // is still passed through Arith.stringToInt and sent.
                if (TextUtils.isEmpty(num1) && TextUtils.isEmpty(num2)) {
                    ToastUtils.showShort(this, "造型师和助理的折扣比例不能全部为空");
                } else {
                    int count1 = Arith.stringToInt(num1);
                    int count2 = Arith.stringToInt(num2);
                    // Each percentage must lie in 0 to 100 inclusive: for example 100 passes,
                    // while 101 or -1 shows the matching toast and nothing is sent.
                    if (count1 > 100 || count1 < 0) {
                        ToastUtils.showShort(this, "造型师折扣比例范围在0-100之间");
                    } else if (count2 > 100 || count2 < 0) {
                        ToastUtils.showShort(this, "助理折扣比例范围在0-100之间");
                    } else {
                        // The dialog is shown before the request starts, and onFinished hides it
                        // whatever the outcome.
                        mDialog.show();
                        sendData2Net(count1, count2);
                    }
                }
                break;
            case R.id.ll_sale_yhq://选中优惠券
                // Tapping the coupon row while it is selected clears it, leaving neither option
                // chosen; otherwise it selects coupon and clears balance, which keeps the two
                // choices mutually exclusive.
                if (isYHQ) {
                    isYHQ = false;
                    iv_sale_yhq.setImageResource(com.telrivio.library.R.drawable.icon_mstore_normal);
                } else {
                    isYHQ = true;
                    isYE = false;
                    iv_sale_ye.setImageResource(com.telrivio.library.R.drawable.icon_mstore_normal);
                    iv_sale_yhq.setImageResource(com.telrivio.library.R.drawable.icon_mstore_selected);
                }
                break;
            case R.id.ll_sale_ye://选中余额
                // Mirrors the coupon toggle: tapping a selected balance row clears it, and tapping
                // an unselected one selects balance and deselects coupon.
                if (isYE) {
                    isYE = false;
                    iv_sale_ye.setImageResource(com.telrivio.library.R.drawable.icon_mstore_normal);
                } else {
                    isYHQ = false;
                    isYE = true;
                    iv_sale_ye.setImageResource(com.telrivio.library.R.drawable.icon_mstore_selected);
                    iv_sale_yhq.setImageResource(com.telrivio.library.R.drawable.icon_mstore_normal);
                }
                break;
            default:
                break;
        }
    }

    private void sendData2Net(int count1, int count2) {
        // Sends the boss's user id, the product id, both percentages as decimal strings and the
        // payment choice to the commission endpoint under Config.HOST.
        String url = Config.HOST + "/mall/addCommissionRatioForBoss";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
        params.addBodyParameter("productId", bean.productId);
        params.addBodyParameter("designerFormula", String.valueOf(count1));
        params.addBodyParameter("assistantFormula", String.valueOf(count2));
        //0:都未选 1:优惠券 2:余额
        params.addBodyParameter("isCoupon", isYHQ ? "1" : (isYE ? "2" : "0"));
        x.http().get(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obt) {
                // Only status 200 counts as success, and the screen then closes.
                if (obt.optInt("status") == 200) {
                    ToastUtils.showShort(OwnProductSettingActivity.this, "设置提成比例成功");
                    finish();
                } else {
                    JSONObject error = obt.optJSONObject("error");
                    // Uses errorMsg from the error object when it is present and non-empty;
                    // otherwise a generic failure text is shown.
                    String errorMsg = error != null ? error.optString("errorMsg") : null;
                    if (TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.showShort(OwnProductSettingActivity.this, "设置提成比例失败");
                    } else {
                        ToastUtils.showShort(OwnProductSettingActivity.this, errorMsg);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.showShort(OwnProductSettingActivity.this, "设置提成比例失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Called after success, error or cancel, so the dialog shown at submit is
                // dismissed here in each case.
                if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
            }
        });
    }

    //商品属性
    class ProductSettingAdapter extends BaseAdapter {
        /**
         * The product's attribute entries, one list row per entry.
         */
        private List<NewMstoreAttare> aList;

        public ProductSettingAdapter(List<NewMstoreAttare> aList) {
            this.aList = aList;
        }

        @Override
        public int getCount() {
            return aList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A recycled row reuses the Holder kept in its tag, so the four TextViews are looked
            // up only when a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.zy_attreabute_item, null);
                holder = new Holder();
                holder.tv_attr_name = (TextView) convertView.findViewById(R.id.tv_attr_name);
                holder.tv_attr_price = (TextView) convertView.findViewById(R.id.tv_attr_price);
                holder.tv_attr_order = (TextView) convertView.findViewById(R.id.tv_attr_order);
                holder.tv_attr_store = (TextView) convertView.findViewById(R.id.tv_attr_store);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tv_attr_name.setText(aList.get(position).attributeValue);
            // The price gets the yuan suffix, and the purchase count and stock get the piece
            // suffix; for example, a price of 88 shows as "88元".
            holder.tv_attr_price.setText(aList.get(position).price + "元");
            holder.tv_attr_order.setText(aList.get(position).purchaseNum + "件");
            holder.tv_attr_store.setText(aList.get(position).productStorage + "件");
            return convertView;
        }
    }

    /**
     * Caches the four text views of one attribute row.
     */
    class Holder {
        TextView tv_attr_name, tv_attr_price, tv_attr_order, tv_attr_store;
    }

    /**
     * The payment-choice flags: initData sets them from the bean, the row clicks change them, and
     * sendData2Net encodes them into isCoupon.
     */
    private boolean isYHQ = false;
    private boolean isYE = false;
}
