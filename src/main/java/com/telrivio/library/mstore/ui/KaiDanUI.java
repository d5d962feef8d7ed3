/*
 * Runs a store-side order-entry screen: staff choose a member or a walk-in customer, edit the
 * service items held in the shared static list Bimp.BKList, assign a designer and an assistant to
 * each item, optionally apply a coupon and wallet balance, and post the order as a multipart
 * request. onCreate runs initUI, initData and bindEvent in that order. onResume redraws the item
 * rows through updateView, which finishes by calling doJiSuan to refresh the totals. The fields
 * totalprice, yhqprice, yeprice and flag are shared by every handler, and so is the text of the
 * coupon and wallet labels, which UseYouHQ and UseYuE read back when deciding what doCommit sends.
 * doForList flattens the items into backtick-separated strings for the request.
 */
package com.telrivio.library.mstore.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.bean.YHQItem;
import com.telrivio.library.mclass.utils.EditInputFilter;
import com.telrivio.library.member.bean.MemberBean;
import com.telrivio.library.member.ui.MemberSearchUI;
import com.telrivio.library.member.utils.TimeUtils;
import com.telrivio.library.mstore.adapter.BossDesignerAdapter;
import com.telrivio.library.mstore.adapter.ConfirmYhqAdapter;
import com.telrivio.library.mstore.bean.BossDZBean;
import com.telrivio.library.store.bean.StorePriceService;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.telrivio.library.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 门店端开单
 */
public class KaiDanUI extends BaseActivity implements View.OnClickListener {

	/**
	 * Also fired by the hardware back key through onKeyDown, so both exits run the same cleanup.
	 */
	private ImageButton btn_back;
	private TextView tv_title;
	private ListView mlv_boss_kd_fuwu;
	/**
	 * Tapping it runs doCommit, which validates the input and posts the order.
	 */
	private ImageView iv_boss_kd_buy;// 填单完成
	private RelativeLayout rl_boss_kd_buy;
	private TextView tv_boss_kd_no;// 点击增加或选择背景时显示的文字
	/**
	 * Read from the intent in initData. When true, bindEvent shows the member header and loads the
	 * wallet balance, and doCommit sends appointmentId to the update endpoint instead of a type to
	 * the save endpoint.
	 */
	private boolean isPhoneBook;// 是否是手机预约
	private LinearLayout ll_boss_kd_huiyuan_title;// 手机预约时显示的会员信息title
	private LinearLayout ll_boss_kd_hyorsk_title;// 会员卡号 散客title
	private TextView tv_boss_kd_huiyuan_id, tv_boss_kd_huiyuan_bian;
	/**
	 * Intent extra that initData copies into customerId; it is also shown in the phone-booking
	 * header.
	 */
	private String userId;// 会员卡号
	private String userName;// 会员昵称(只针对手机预约)
	private String appointmentId;// 预约编号
	/**
	 * Set when a coupon row is tapped. doCommit sends it only while UseYouHQ() returns true.
	 */
	private String couponId;// 当前选择的优惠券

	private LinearLayout ll_boss_kd_huiyuan, ll_boss_kd_sanke;
	private ImageView iv_boss_kd_huiyuan, iv_boss_kd_sanke;
	/**
	 * For members it shows the undiscounted total unless the deductions exceed it, in which case
	 * it shows ￥0.00.
	 */
	private TextView tv_boss_kd_price;
	/**
	 * For members it shows the total minus the coupon and wallet deductions, clamped at ￥0.00. For
	 * walk-ins it shows the plain total.
	 */
	private TextView tv_confirm_price;//确认订单的价格

	private LinearLayout ll_boss_kd_huiyuan_details, ll_boss_kd_huiyuan_search, ll_boss_kd_sousuohy, ll_boss_kd_add;
	private RoundedImageView riv_boss_kd_hyphoto;
	private TextView tv_boss_kd_hyname;
	private LinearLayout ll_fuwulistview;// 服务列表集合
	private ImageView iv_boss_kd_yy;// 是否打开益惠服务
	private LinearLayout ll_boss_kd_yy;
	private TextView tv_boss_kdsn_style;

	/**
	 * Starts true and is switched by the member and walk-in rows. doJiSuan subtracts deductions
	 * only when it is true, and doCommit chooses between the member fields and the walk-in fields
	 * by it.
	 */
	private boolean isHuiYuan = true;// 是不是会员开单
	private LinearLayout ll_boss_kd_sanke_details;
	private TextView tv_boss_kd_pastetime;// 消费日期
	private EditText et_boss_kdsn_name, et_boss_kdsn_phone;
	private ImageView iv_boss_kd_snboy, iv_boss_kd_sngirl;

	private EditText et_boss_kd_sehao;// 输入色号
	private LinearLayout ll_boss_kd_yhq;// 优惠券布局
	/**
	 * Its text also works as state: UseYouHQ treats the "choose coupon" and "not using" strings as
	 * no coupon, so any code that changes yhqprice has to keep this label in step.
	 */
	private TextView tv_boss_kd_youhuiquan;
	private View view1, view2;// 优惠券和钱包布局的View;
	private LinearLayout ll_boss_kd_qb;// 钱包布局
	/**
	 * Its text also works as state: UseYuE treats the "use wallet" and "no balance" strings as no
	 * wallet deduction. Every handler that sets yeprice to 0 also restores one of these strings.
	 */
	private TextView tv_boss_kd_qianbao;// 钱包显示的字体

	/**
	 * Both adapters are built in updatedataView over the same selectList. Only the one matching
	 * the dialog's mode is attached to the list.
	 */
	private BossDesignerAdapter adapter1, adapter2;
	private Dialog mDialog;

	// 原价和益惠价 0原价 1益惠价
	private int flag = 0;

	/**
	 * Employees shown in the designer or assistant dialog. showDesigner clears it and
	 * updatedataView refills it from the server; each entry's flag field marks the chosen row.
	 */
	private List<BossDZBean> selectList = new ArrayList<BossDZBean>();

	/**
	 * Coupons from the latest fetch after branch filtering. A tapped row's position indexes
	 * straight into this list.
	 */
	private List<YHQItem> yList = new ArrayList<YHQItem>();

	/**
	 * Sum of every item's projectPrice, rebuilt from scratch on each doJiSuan call. It is sent as
	 * monetary before any deduction.
	 */
	private double totalprice = 0.0d;// 总价格
	/**
	 * Face value of the chosen coupon, or 0 when none is chosen. It is subtracted only for member
	 * orders.
	 */
	private double yhqprice = 0.0d;// 优惠券抵扣金额
	/**
	 * Wallet amount to deduct. It is capped at whatever the total still owes after the coupon, and
	 * it is reset to 0 whenever item counts, prices or the price mode change.
	 */
	private double yeprice = 0.0d;// 余额抵扣金额
	/**
	 * Starts as the intent's userId and is replaced by the member picked in the search screen.
	 * When it is empty, member coupons, wallet use and member commits are refused.
	 */
	private String customerId = "";// 选择的预约会员

	/**
	 * String.matches needs the whole input to fit: 11 digits, a leading 1, then a second digit
	 * from 3 to 9. For example "13812345678" passes and "12812345678" fails on its second digit.
	 */
	private String phoneMatch = "[1][3-9]\\d{9}";

	// 服务项目id序列(分隔符“`”)
	private String hairdressingItem = "";
	// 服务项目名称序列(分隔符“`”)
	private String hairdressItem = "";
	// 服务id序列(分隔符“`”)
	private String serviceId = "";
	// 项目内容序列(分隔符“`”)
	private String serviceContent = "";
	// 原价序列(分隔符“`”)
	private String originalPrice = "";
	// 会员卡价序列(分隔符“`”)
	private String memberPrice = "";
	// 数量序列(分隔符“`”)
	private String quantity = "";
	// 项目总价序列(分隔符“`”)
	private String projectPrice = "";
	// 实收价格序列(分隔符“`”)
	private String realIncome = "";
	// 设计师序列(用,分开 ,空的为``````)
	private String salesDesigner = "";
	// 设计助理序列(用,分开 ,空的为``````)
	private String salesAssistant = "";

	/**
	 * Member avatar options: the same drawable covers empty, loading and failed loads. RGB_565 and
	 * in-sample scaling keep the memory cost of each bitmap low.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_boss_kd_huiyuan) // 加载为空Uri的图片
	        .showImageOnLoading(R.drawable.icon_boss_kd_huiyuan) // 正在加载的时候显示的图片
	        .showImageOnFail(R.drawable.icon_boss_kd_huiyuan) // 加载失败的时候显示的图片
	        .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置缩放方式
	        .build();
	/**
	 * Service photo options for the item rows. A failed load shows its own drawable rather than
	 * the placeholder.
	 */
	private DisplayImageOptions mOptions1 = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_moren_picture_small).showImageOnLoading(R.drawable.img_moren_picture_small)
	        .showImageOnFail(R.drawable.img_moren_picture_small_shibai).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置缩放方式
	        .build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kaidan_ui);
		// initUI has to run first because bindEvent attaches listeners to the views it looks up,
		// and initData has to run before bindEvent because bindEvent branches on isPhoneBook and
		// prints userId and appointmentId.
		initUI();
		initData();
		bindEvent();
	}

	private void initData() {
		appointmentId = getIntent().getStringExtra("appointmentId");
		isPhoneBook = getIntent().getBooleanExtra("isPhoneBook", false);
		userId = getIntent().getStringExtra("userId");
		userName = getIntent().getStringExtra("userName");
		// Seeding customerId lets a phone booking query the wallet and coupons without a member
		// search.
		customerId = userId;
	}

	@Override
	protected void initUI() {
		// Progress dialog shown from the commit request's onStart and dismissed on success or
		// failure.
		mDialog = BaseDialogs.alertProgress(this);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		mlv_boss_kd_fuwu = (ListView) findViewById(R.id.mlv_boss_kd_fuwu);
		iv_boss_kd_buy = (ImageView) findViewById(R.id.iv_boss_kd_buy);
		tv_confirm_price = (TextView) findViewById(R.id.tv_confirm_price);
		ll_fuwulistview = (LinearLayout) findViewById(R.id.ll_fuwulistview);
		rl_boss_kd_buy = (RelativeLayout) findViewById(R.id.rl_boss_kd_buy);

		ll_boss_kd_huiyuan_title = (LinearLayout) findViewById(R.id.ll_boss_kd_huiyuan_title);
		tv_boss_kd_huiyuan_id = (TextView) findViewById(R.id.tv_boss_kd_huiyuan_id);
		tv_boss_kd_huiyuan_bian = (TextView) findViewById(R.id.tv_boss_kd_huiyuan_bian);

		ll_boss_kd_hyorsk_title = (LinearLayout) findViewById(R.id.ll_boss_kd_hyorsk_title);
		tv_boss_kd_no = (TextView) findViewById(R.id.tv_boss_kd_no);
		ll_boss_kd_huiyuan = (LinearLayout) findViewById(R.id.ll_boss_kd_huiyuan);
		iv_boss_kd_huiyuan = (ImageView) findViewById(R.id.iv_boss_kd_huiyuan);
		ll_boss_kd_sanke = (LinearLayout) findViewById(R.id.ll_boss_kd_sanke);
		iv_boss_kd_sanke = (ImageView) findViewById(R.id.iv_boss_kd_sanke);
		ll_boss_kd_huiyuan_details = (LinearLayout) findViewById(R.id.ll_boss_kd_huiyuan_details);
		ll_boss_kd_huiyuan_search = (LinearLayout) findViewById(R.id.ll_boss_kd_huiyuan_search);

		// Order-total row. onResume shows it only while the item list is non-empty.
		rl_ddze = (RelativeLayout) findViewById(R.id.rl_ddze);
		ll_boss_kd_sousuohy = (LinearLayout) findViewById(R.id.ll_boss_kd_sousuohy);
		riv_boss_kd_hyphoto = (RoundedImageView) findViewById(R.id.riv_boss_kd_hyphoto);
		tv_boss_kd_hyname = (TextView) findViewById(R.id.tv_boss_kd_hyname);
		ll_boss_kd_add = (LinearLayout) findViewById(R.id.ll_boss_kd_add);
		ll_boss_kd_yy = (LinearLayout) findViewById(R.id.ll_boss_kd_yy);
		iv_boss_kd_yy = (ImageView) findViewById(R.id.iv_boss_kd_yy);

		ll_boss_kd_sanke_details = (LinearLayout) findViewById(R.id.ll_boss_kd_sanke_details);
		tv_boss_kd_pastetime = (TextView) findViewById(R.id.tv_boss_kd_pastetime);
		et_boss_kdsn_name = (EditText) findViewById(R.id.et_boss_kdsn_name);
		et_boss_kdsn_phone = (EditText) findViewById(R.id.et_boss_kdsn_phone);
		iv_boss_kd_snboy = (ImageView) findViewById(R.id.iv_boss_kd_snboy);
		iv_boss_kd_sngirl = (ImageView) findViewById(R.id.iv_boss_kd_sngirl);
		tv_boss_kdsn_style = (TextView) findViewById(R.id.tv_boss_kdsn_style);
		tv_boss_kd_price = (TextView) findViewById(R.id.tv_boss_kd_price);

		ll_boss_kd_yhq = (LinearLayout) findViewById(R.id.ll_boss_kd_yhq);
		tv_boss_kd_youhuiquan = (TextView) findViewById(R.id.tv_boss_kd_youhuiquan);

		ll_boss_kd_qb = (LinearLayout) findViewById(R.id.ll_boss_kd_qb);
		tv_boss_kd_qianbao = (TextView) findViewById(R.id.tv_boss_kd_qianbao);
		et_boss_kd_sehao = (EditText) findViewById(R.id.et_boss_kd_sehao);

		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		ll_boss_kd_huiyuan.setOnClickListener(this);
		ll_boss_kd_sanke.setOnClickListener(this);
		ll_boss_kd_huiyuan_search.setOnClickListener(this);
		ll_boss_kd_add.setOnClickListener(this);
		iv_boss_kd_yy.setOnClickListener(this);
		ll_boss_kd_yhq.setOnClickListener(this);
		ll_boss_kd_qb.setOnClickListener(this);
		iv_boss_kd_buy.setOnClickListener(this);
		iv_boss_kd_sngirl.setOnClickListener(this);
		iv_boss_kd_snboy.setOnClickListener(this);

		// A phone booking always bills a member, so the member/walk-in switch is hidden and the
		// wallet balance is fetched right away.
		if (isPhoneBook) {
			// 如果是手机预约
			tv_title.setText(getResources().getString(R.string.msc_shoujiyuyue));
			ll_boss_kd_huiyuan_title.setVisibility(View.VISIBLE);
			ll_boss_kd_hyorsk_title.setVisibility(View.GONE);
			ll_boss_kd_huiyuan_details.setVisibility(View.GONE);
			tv_boss_kd_huiyuan_id.setText(getResources().getString(R.string.msc_huiyuan) + "：" + userId);
			tv_boss_kd_huiyuan_bian.setText(getResources().getString(R.string.msc_fuwubh) + "：" + appointmentId);

			isHuiYuan = true;

			// Queries the wallet balance for customerId, which here equals the booking's userId.
			getdata();
		} else {
			// 点击开单过来的
			tv_title.setText(getResources().getString(R.string.msc_kaidan));
			ll_boss_kd_huiyuan_title.setVisibility(View.GONE);
			ll_boss_kd_hyorsk_title.setVisibility(View.VISIBLE);
			ll_boss_kd_huiyuan_details.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fetches the current customer's wallet balance and stores it in shared preferences under
	 * "walletBalance", where the wallet and coupon dialogs read it. Success and failure callbacks
	 * run independently of any later user action.
	 */
	private void getdata() {
		String url = "http://api.shop.example/app//member/indexMyAccount";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId", customerId);
		// Writing "0" before the request means a failed or non-200 reply leaves a zero balance
		// instead of the previous member's balance.
		SPUtils.putSharePre(KaiDanUI.this, "walletBalance", "0");
		x.http().get(params, new org.xutils.common.Callback.CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(JSONObject obt) {
				if (obt.optInt("status") == 200) {
					String walletBalance = obt.optJSONObject("data").optString("walletBalance");
					// On success the wallet label goes back to its default text, so UseYuE reports
					// no deduction until the user opts in again.
					tv_boss_kd_qianbao.setText(getResources().getString(R.string.msc_shiyongqianbao));
					SPUtils.putSharePre(KaiDanUI.this, "walletBalance", walletBalance);
				}
			}
		});
	}

	private RelativeLayout rl_ddze;

	@Override
	protected void onResume() {
		// Rebuilding on every resume makes entries added to Bimp.BKList while another screen was
		// open show up here.
		if (Bimp.BKList != null && Bimp.BKList.size() > 0) {
			rl_boss_kd_buy.setVisibility(View.VISIBLE);
			ll_boss_kd_yy.setVisibility(View.VISIBLE);
			tv_boss_kd_no.setVisibility(View.GONE);
			rl_ddze.setVisibility(View.VISIBLE);
			updateView();
		} else {
			ll_boss_kd_yy.setVisibility(View.GONE);
			tv_boss_kd_no.setVisibility(View.VISIBLE);
			rl_boss_kd_buy.setVisibility(View.GONE);
			rl_ddze.setVisibility(View.GONE);
			// With no items the rows are cleared without calling updateView, so doJiSuan does not
			// run on this path.
			ll_fuwulistview.removeAllViews();//去掉重复
		}
		super.onResume();
	}

	public void updateView() {

		// Each rebuild inflates a fresh row per item. Without this clear, the rows from the
		// previous pass would stay and appear twice.
		ll_fuwulistview.removeAllViews();// 清空后重新添加，避免重复
		for (int i = 0; i < Bimp.BKList.size(); i++) {
			View view = View.inflate(getApplicationContext(), R.layout.boss_item_kd, null);
			ImageView iv_item_kd_photo = (ImageView) view.findViewById(R.id.iv_item_kd_photo);
			ImageView iv_item_kd_delete = (ImageView) view.findViewById(R.id.iv_item_kd_delete);
			TextView tv_boss_item_selectzxs = (TextView) view.findViewById(R.id.tv_boss_item_selectzxs);
			TextView tv_boss_item_selectzl = (TextView) view.findViewById(R.id.tv_boss_item_selectzl);
			TextView tv_item_kd_pname = (TextView) view.findViewById(R.id.tv_item_kd_pname);
			TextView tv_item_kd_sname = (TextView) view.findViewById(R.id.tv_item_kd_sname);
			TextView tv_item_kd_reduce = (TextView) view.findViewById(R.id.tv_item_kd_reduce);
			TextView tv_item_kd__numcolor = (TextView) view.findViewById(R.id.tv_item_kd__numcolor);
			TextView tv_item_kd__add = (TextView) view.findViewById(R.id.tv_item_kd__add);
			TextView tv_item_kd_price = (TextView) view.findViewById(R.id.tv_item_kd_price);
			EditText et_item_kd_zhjg = (EditText) view.findViewById(R.id.et_item_kd_zhjg);

			// 最大99999.00
			InputFilter[] filters = { new EditInputFilter(99999.0) };
			et_item_kd_zhjg.setFilters(filters);

			final StorePriceService service = Bimp.BKList.get(i);
			ImageLoader.getInstance().displayImage(service.getPhoto(), iv_item_kd_photo, mOptions1);
			// Mode 0 uses getPrice as the unit price and nyhfactprice as the row total; the else
			// branch does the same with getDiscount and yhfactprice. A total that is 0 or less is
			// filled in as count × unit price.
			if (flag == 0) {
				// 原价
				// 如果是原价就是=数量原价×数量
				double jisuanprice = Arith.stringToDouble(Bimp.BKList.get(i).getPrice());// 计算数
				if (Arith.stringToDouble(Bimp.BKList.get(i).getNyhfactprice()) <= 0) {
					Bimp.BKList.get(i).setNyhfactprice(String.valueOf(Bimp.BKList.get(i).getServicecount() * jisuanprice));
				} else {
					// 如果已经编辑过了判断是不是原价×数量
					String s = Arith.formatPrice(String.valueOf(Arith.stringToDouble(Bimp.BKList.get(i).getNyhfactprice()) / jisuanprice));
					// The formatted quotient total ÷ unit price must be a plain positive integer
					// string: an optional plus sign, a non-zero first digit, digits only. "3"
					// passes, while "2.5" and "0" fail. A passing total is recomputed from the
					// current count so count changes carry through; a failing one is treated as a
					// manual edit and kept.
					if (s.matches("^\\+{0,1}[1-9]\\d*")) {
						// 如果是数量整数倍
						Bimp.BKList.get(i).setNyhfactprice(String.valueOf(Bimp.BKList.get(i).getServicecount() * jisuanprice));
					} else {
						// 如果不是数量整数倍也不是原价×数量的话说明经过修改了--保持
						Bimp.BKList.get(i).setNyhfactprice(Bimp.BKList.get(i).getNyhfactprice());
					}
				}
				// projectPrice is the value that doJiSuan sums and doForList sends, so it always
				// mirrors the total of the active price mode.
				Bimp.BKList.get(i).setProjectPrice(Bimp.BKList.get(i).getNyhfactprice());
				// The text is set before the TextWatcher is attached at the end of the loop, so
				// filling the field does not fire afterTextChanged or reset the wallet deduction.
				et_item_kd_zhjg.setText(service.getNyhfactprice());
				tv_item_kd_price.setText("￥" + service.getPrice());
			} else {
				// 益惠价
				double jisuanprice = Arith.stringToDouble(Bimp.BKList.get(i).getDiscount());// 计算数
				if (Arith.stringToDouble(Bimp.BKList.get(i).getYhfactprice()) <= 0) {
					Bimp.BKList.get(i).setYhfactprice(String.valueOf(Bimp.BKList.get(i).getServicecount() * jisuanprice));
				} else {
					// 如果已经编辑过了判断是不是益惠价×数量
					String s = Arith.formatPrice(String.valueOf(Arith.stringToDouble(Bimp.BKList.get(i).getYhfactprice()) / jisuanprice));
					if (s.matches("^\\+{0,1}[1-9]\\d*")) {
						// 如果是数量整数倍
						Bimp.BKList.get(i).setYhfactprice(String.valueOf(Bimp.BKList.get(i).getServicecount() * jisuanprice));
					} else {
						// 如果不是数量整数倍也不是益惠价×数量的话说明经过修改了--保持
						Bimp.BKList.get(i).setYhfactprice(Bimp.BKList.get(i).getYhfactprice());
					}
				}
				Bimp.BKList.get(i).setProjectPrice(Bimp.BKList.get(i).getYhfactprice());
				et_item_kd_zhjg.setText(service.getYhfactprice());
				tv_item_kd_price.setText("￥" + service.getDiscount());
			}

			tv_item_kd_pname.setText(service.getParentservicename());
			tv_item_kd_sname.setText(service.getServiceContent());
			tv_item_kd__numcolor.setText(String.valueOf(service.getServicecount()));

			if (!TextUtils.isEmpty(service.getDesignername())) {
				tv_boss_item_selectzxs.setText(service.getDesignername());
			} else {
				tv_boss_item_selectzxs.setText(getResources().getString(R.string.dsjt_xzzxs));
			}

			if (!TextUtils.isEmpty(service.getAssentname())) {
				tv_boss_item_selectzl.setText(service.getAssentname());
			} else {
				tv_boss_item_selectzl.setText(getResources().getString(R.string.msc_xuanzezhuli));
			}

			// Each listener reads its row index from the view tag at click time. A removal shifts
			// the indexes, which is why removal ends in a full rebuild.
			tv_boss_item_selectzxs.setTag(i);
			tv_boss_item_selectzxs.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					showDesigner(true, index);
				}
			});

			tv_boss_item_selectzl.setTag(i);
			tv_boss_item_selectzl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					showDesigner(false, index);
				}
			});

			tv_item_kd__add.setTag(i);
			tv_item_kd__add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();

					// A wallet deduction worked out against the old total could exceed the new
					// one, so any count change drops the deduction and restores the default wallet
					// label.
					tv_boss_kd_qianbao.setText(getResources().getString(R.string.msc_shiyongqianbao));
					yeprice = 0.0d;

					Bimp.BKList.get(index).setServicecount(Bimp.BKList.get(index).getServicecount() + 1);
					updateView();
				}
			});

			tv_item_kd_reduce.setTag(i);
			tv_item_kd_reduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					// The count never goes below 1. For example, pressing minus at count 1 only
					// shows a toast; removing the item takes the delete button.
					if ((Bimp.BKList.get(index).getServicecount() - 1) <= 0) {
						ToastUtils.showShort(KaiDanUI.this, getResources().getString(R.string.msc_fuwubunengxiaoyu1));
					} else {

						tv_boss_kd_qianbao.setText(getResources().getString(R.string.msc_shiyongqianbao));
						yeprice = 0.0d;

						Bimp.BKList.get(index).setServicecount(Bimp.BKList.get(index).getServicecount() - 1);
						updateView();
					}
				}
			});

			iv_item_kd_delete.setTag(i);
			iv_item_kd_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int index = (Integer) v.getTag();

					BaseDialogs.showTwoBtnDialog(KaiDanUI.this, getResources().getString(R.string.dsjt_tishi), getResources().getString(R.string.msc_shanchugeifuwu) + "？", new BaseDialogs.DialogClickListener() {
						@Override
						public void confirm() {

							// The removal happens only after the confirmation dialog's confirm
							// callback, using the index captured when delete was tapped.
							Bimp.BKList.remove(index);
							// When the last item goes, the UI and both deductions are reset by
							// hand instead of calling updateView.
							if (Bimp.BKList.size() < 1) {
								ll_fuwulistview.removeAllViews();
								ll_boss_kd_yy.setVisibility(View.GONE);
								tv_boss_kd_no.setVisibility(View.VISIBLE);
								rl_boss_kd_buy.setVisibility(View.GONE);
								tv_boss_kd_price.setText("￥0.0");
								yhqprice = 0.0d;
								tv_boss_kd_youhuiquan.setText(getResources().getString(R.string.msc_xuanzeyouhuiquan));
								yeprice = 0.0d;
								tv_boss_kd_qianbao.setText(getResources().getString(R.string.msc_shiyongqianbao));
							} else {

								yeprice = 0.0d;
								tv_boss_kd_qianbao.setText(getResources().getString(R.string.msc_shiyongqianbao));

								updateView();
							}
						}

						@Override
						public void cancel() {
						}
					});

				}
			});

			// The watcher is bound to this row's StorePriceService object rather than to an index,
			// so an edit updates the right item even while other rows change.
			et_item_kd_zhjg.addTextChangedListener(new EditChangedListener(Bimp.BKList.get(i), et_item_kd_zhjg));

			ll_fuwulistview.addView(view);
		}

		// flag picks which doJiSuan argument is passed. doJiSuan itself works from the
		// projectPrice values set above.
		if (flag == 0) {
			doJiSuan(false);
		} else {
			doJiSuan(true);
		}

	}

	/**
	 * 显示服务设计师或者助理列表
	 */
	protected void showDesigner(boolean isDesigner, int index) {
		// Clearing first means the dialog opens empty and shows only the list it fetches now, not
		// the result of an earlier dialog.
		selectList.clear();
		final Dialog dialog = new Dialog(this, R.style.customDialog);
		dialog.setCanceledOnTouchOutside(true);
		View view = View.inflate(this, R.layout.boss_item_designer_select, null);
		dialog.setContentView(view);
		updatedataView(dialog, view, isDesigner, index);
		dialog.show();
	}

	/**
	 * Loads the store's employees in a single page of up to 9999 entries. The designer dialog
	 * keeps rows with role 2 and the assistant dialog keeps rows with role 5. A tap writes the
	 * chosen id and name into item `index` at once.
	 */
	private void updatedataView(final Dialog dialog, final View view, final boolean isDesigner, final int index) {
		adapter1 = new BossDesignerAdapter(getApplicationContext(), false, selectList);
		adapter2 = new BossDesignerAdapter(getApplicationContext(), false, selectList);

		TextView tv_select_title = (TextView) view.findViewById(R.id.tv_select_title);
		TextView tv_select_ok = (TextView) view.findViewById(R.id.tv_select_ok);

		final PullToRefreshListView ptrg_base = (PullToRefreshListView) view.findViewById(R.id.ptrg_base);
		// Pull-to-refresh is turned off; the list loads only once, when the dialog opens.
		ptrg_base.setMode(PullToRefreshBase.Mode.DISABLED);
		if (isDesigner) {
			ptrg_base.setAdapter(adapter1);
		} else {
			ptrg_base.setAdapter(adapter2);
		}
		final View base_progress = view.findViewById(R.id.base_progress);
		final ImageView progress_image = (ImageView) view.findViewById(R.id.progress_image);
		final NetMessageView view_base_netmessage = (NetMessageView) view.findViewById(R.id.view_base_netmessage);

		if (isDesigner) {
			tv_select_title.setText(getResources().getString(R.string.dsjt_xzzxs));
		} else {
			tv_select_title.setText(getResources().getString(R.string.msc_xuanzezhuli));
		}
		showLoading(base_progress, progress_image);
		String url = "http://api.shop.example/app//UserDetailInfo/findEmployees";
		RequestParams params = new RequestParams(url);
		// The store account id is read from preferences under the key "userUsreid", the same key
		// doCommit uses for its user fields.
		params.addBodyParameter("userId", SPUtils.getSharePreStr(KaiDanUI.this, "userUsreid"));
		params.addBodyParameter("pageSize", "9999");
		x.http().get(params, new org.xutils.common.Callback.CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				ptrg_base.setVisibility(View.GONE);
				view_base_netmessage.setVisibility(View.VISIBLE);
				view_base_netmessage.showNetError(getResources().getString(R.string.data_error));
			}

			@Override
			public void onFinished() {
				hideLoading(base_progress, progress_image);
			}

			@Override
			public void onSuccess(JSONObject obt) {

				if (obt.optInt("status") == 200) {
					String pageItems = obt.optJSONObject("data").optString("pageItems");
					List<BossDZBean> l = FastJsonTools.getBeans(pageItems, BossDZBean.class);
					// A non-empty reply can still leave selectList empty after role filtering, and
					// that case gets its own empty message per role.
					if (l != null && l.size() >= 1) {
						for (int i = 0; i < l.size(); i++) {
							if (isDesigner) {
								if (l.get(i).role == 2) {
									selectList.add(l.get(i));
								}
							} else {
								if (l.get(i).role == 5) {
									selectList.add(l.get(i));
								}
							}
						}

						if (isDesigner) {
							if (selectList.size() < 1) {
								ptrg_base.setVisibility(View.GONE);
								view_base_netmessage.setVisibility(View.VISIBLE);
								view_base_netmessage.showEmpty(getResources().getString(R.string.msc_zanwuzxs));
							} else {
								adapter1.updateList(selectList, 0);
							}
						} else {
							if (selectList.size() < 1) {
								ptrg_base.setVisibility(View.GONE);
								view_base_netmessage.setVisibility(View.VISIBLE);
								view_base_netmessage.showEmpty(getResources().getString(R.string.msc_zanwuzl));
							} else {
								adapter2.updateList(selectList, 1);
							}
						}

					} else {
						// 没有数据
						ptrg_base.setVisibility(View.GONE);
						view_base_netmessage.setVisibility(View.VISIBLE);
						view_base_netmessage.showEmpty();
					}
				} else {
					// 服务器错误
					ptrg_base.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError(getResources().getString(R.string.data_error));
				}

			}
		});

		ptrg_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//取消所有的选中状态，然后选中点击的那个
				for (int i = 0; i < selectList.size(); i++) {
					selectList.get(i).flag = 0;
				}
				// The click position is one ahead of the selectList index; position 1 maps to
				// selectList.get(0).
				selectList.get(position - 1).flag = 1;
				if (isDesigner) {
					// The choice goes straight into the shared item. Its name appears on the row
					// when the dismiss listener calls updateView.
					Bimp.BKList.get(index).setDesignerid(selectList.get(position - 1).userId);
					Bimp.BKList.get(index).setDesignername(selectList.get(position - 1).name);
					adapter1.updateList(selectList, 0);
				} else {
					Bimp.BKList.get(index).setAssentid(selectList.get(position - 1).userId);
					Bimp.BKList.get(index).setAssentname(selectList.get(position - 1).name);
					adapter2.updateList(selectList, 1);
				}
			}
		});

		tv_select_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Any dismissal, whether by the OK button or a touch outside, rebuilds the rows so the
		// chosen name is displayed.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				updateView();
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {// 返回
			// Clearing the shared list here means the next order starts with no items; the back
			// key reaches this branch as well.
			Bimp.BKList.clear();
			finish();
		} else if (v.getId() == R.id.ll_boss_kd_huiyuan) {// 会员开单
			isHuiYuan = true;
			iv_boss_kd_huiyuan.setImageResource(R.drawable.btn_choose_selected);
			iv_boss_kd_sanke.setImageResource(R.drawable.btn_choose_normal);
			ll_boss_kd_huiyuan_details.setVisibility(View.VISIBLE);
			ll_boss_kd_yhq.setVisibility(View.VISIBLE);

			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			ll_boss_kd_qb.setVisibility(View.VISIBLE);

			ll_boss_kd_sanke_details.setVisibility(View.GONE);
		} else if (v.getId() == R.id.ll_boss_kd_sanke) {// 散客开单
			isHuiYuan = false;
			iv_boss_kd_huiyuan.setImageResource(R.drawable.btn_choose_normal);
			iv_boss_kd_sanke.setImageResource(R.drawable.btn_choose_selected);
			ll_boss_kd_huiyuan_details.setVisibility(View.GONE);
			ll_boss_kd_yhq.setVisibility(View.GONE);

			ll_boss_kd_qb.setVisibility(View.GONE);
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);

			ll_boss_kd_sanke_details.setVisibility(View.VISIBLE);
			// The date is stored inside the label text; doCommit strips the same prefix off again
			// to send lastVisit.
			tv_boss_kd_pastetime.setText(getResources().getString(R.string.msc_xiaofeirq) + "：" + TimeUtils.getDate(System.currentTimeMillis()));
		} else if (v.getId() == R.id.ll_boss_kd_huiyuan_search) {// 搜索会员
			Intent intent = new Intent(KaiDanUI.this, MemberSearchUI.class);
			intent.putExtra("flag", 1);
			// Request code 0 is the case that onActivityResult handles for the chosen member.
			startActivityForResult(intent, 0);
		} else if (v.getId() == R.id.ll_boss_kd_add) {// 添加服务
			startActivity(new Intent(KaiDanUI.this, BossFuWuUI.class));
		} else if (v.getId() == R.id.iv_boss_kd_yy) {// 是否打开益惠服务
			// Switches between the original price (0) and the member price (1). The rebuild then
			// refills each row's total for the new mode.
			if (flag == 0) {
				flag = 1;
				iv_boss_kd_yy.setImageResource(R.drawable.btn_boss_kd_youhuijia);
			} else if (flag == 1) {
				flag = 0;
				iv_boss_kd_yy.setImageResource(R.drawable.btn_boss_kd_yuanjia);
			}
			tv_boss_kd_qianbao.setText(getResources().getString(R.string.msc_shiyongqianbao));
			yeprice = 0.0d;
			updateView();
		} else if (v.getId() == R.id.ll_boss_kd_yhq) {// 选择优惠券
			// Coupons are fetched per customer, so a customer is needed before the dialog opens.
			if (TextUtils.isEmpty(customerId)) {
				ToastUtils.showShort(KaiDanUI.this, getResources().getString(R.string.msc_huiyuanzhanghaobuweikong));
			} else {
				showYouHuiQuan();
			}
		} else if (v.getId() == R.id.ll_boss_kd_qb) {// 选择钱包
			if (TextUtils.isEmpty(customerId)) {
				ToastUtils.showShort(KaiDanUI.this, getResources().getString(R.string.msc_huiyuanzhanghaobuweikong));
			} else if (Bimp.BKList == null || Bimp.BKList.size() < 1) {
				ToastUtils.showShort(KaiDanUI.this, getResources().getString(R.string.msc_fuwuxianagmubuweikong));
			} else {
				showYuE();
			}
		} else if (v.getId() == R.id.iv_boss_kd_buy) {// 填单完成
			doCommit();
		} else if (v.getId() == R.id.iv_boss_kd_snboy) {// 极简性别散客小男
			iv_boss_kd_snboy.setImageResource(R.drawable.btn_choose_selected);
			iv_boss_kd_sngirl.setImageResource(R.drawable.btn_choose_normal);
		} else if (v.getId() == R.id.iv_boss_kd_sngirl) {// 极简性别散客小女
			iv_boss_kd_snboy.setImageResource(R.drawable.btn_choose_normal);
			iv_boss_kd_sngirl.setImageResource(R.drawable.btn_choose_selected);
		}
	}

	/**
	 * 提交
	 */
	private void doCommit() {
		if (isHuiYuan) {
			if (TextUtils.isEmpty(customerId)) {
				ToastUtils.showShort(KaiDanUI.this, getResources().getString(R.string.msc_huiyuanzhanghaobuweikong));
				return;
			}
		} else {
			if (!TextUtils.isEmpty(et_boss_kdsn_phone.getText().toString().trim())) {
				if (!et_boss_kdsn_phone.getText().toString().trim().matches(phoneMatch)) {
					// 不为空&&不是正确的手机号码
					ToastUtils.showShort(KaiDanUI.this, getResources().getString(R.string.msc_shuruzqshoujihao));
					return;
				}
			}
		}

		final HttpUtils httpUtils = new HttpUtils();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();
		Map<String, String> map = new HashMap<String, String>();
		// Both user fields carry the logged-in store account id from preferences.
		map.put("mirrorUserId", SPUtils.getSharePreStr(this, "userUsreid"));
		map.put("designerUserId", SPUtils.getSharePreStr(this, "userUsreid"));

		// The gross total before the coupon and wallet, as Java prints a double, for example
		// "150.0".
		map.put("monetary", String.valueOf(totalprice));// 总金额
		// Client-generated order mark: timestamp digits plus three random digits.
		map.put("timeMark", getTimeMark());
		if (isPhoneBook) {
			// 如果是手机预约的，把预约编号传参数(没有type)
			map.put("appointmentId", appointmentId);
		} else {
			// Without a phone booking the order is sent with type "4" and no appointmentId.
			map.put("type", "4");
		}

		if (!TextUtils.isEmpty(et_boss_kd_sehao.getText().toString().trim())) {
			map.put("chromaticNumber", et_boss_kd_sehao.getText().toString().trim());// 色号
		}

		if (isHuiYuan) {
			// 会员开单
			map.put("customerUserId", customerId);

			// Whether a coupon is sent is decided by the label text, not by yhqprice.
			if (UseYouHQ()) {
				map.put("isCoupon", "1");
				map.put("couponId", couponId);
			} else {
				map.put("isCoupon", "0");
			}
			// UseYuE also requires yeprice above 0, so a zero deduction is sent as isBalance "0".
			if (UseYuE()) {
				map.put("isBalance", "1");
				map.put("balanceNumbers", String.valueOf(yeprice));
			} else {
				map.put("isBalance", "0");
			}
		} else {
			// 散客开单
			map.put("userName", et_boss_kdsn_name.getText().toString().trim());
			map.put("userTelephone", et_boss_kdsn_phone.getText().toString().trim());
			map.put("guestIdentity", "1");
			// For example, a label of prefix + "：" + date becomes just the date.
			map.put("lastVisit", tv_boss_kd_pastetime.getText().toString().trim().replace(getResources().getString(R.string.msc_xiaofeirq) + "：", ""));
		}

		if (params != null) {
			// 把HashMap中的值赋到params中
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				try {
					multipartEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));// 解决中文乱码
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		if (Bimp.BKList != null) {
			// Rebuilds the eleven sequence fields from the current items before they are attached.
			doForList(Bimp.BKList);// 封装item

			try {
				multipartEntity.addPart("hairdressingItem", new StringBody(hairdressingItem, Charset.forName("UTF-8")));
				multipartEntity.addPart("hairdressItem", new StringBody(hairdressItem, Charset.forName("UTF-8")));
				multipartEntity.addPart("serviceId", new StringBody(serviceId, Charset.forName("UTF-8")));
				multipartEntity.addPart("serviceContent", new StringBody(serviceContent, Charset.forName("UTF-8")));
				multipartEntity.addPart("originalPrice", new StringBody(originalPrice, Charset.forName("UTF-8")));
				multipartEntity.addPart("memberPrice", new StringBody(memberPrice, Charset.forName("UTF-8")));
				multipartEntity.addPart("quantity", new StringBody(quantity, Charset.forName("UTF-8")));
				multipartEntity.addPart("projectPrice", new StringBody(projectPrice, Charset.forName("UTF-8")));
				multipartEntity.addPart("realIncome", new StringBody(realIncome, Charset.forName("UTF-8")));
				multipartEntity.addPart("salesDesigner", new StringBody(salesDesigner, Charset.forName("UTF-8")));
				multipartEntity.addPart("salesAssistant", new StringBody(salesAssistant, Charset.forName("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		params.setBodyEntity(multipartEntity);
		String url;
		// A phone booking updates the existing appointment; an order started here is saved as a
		// new one.
		if (isPhoneBook) {
			// 如果是手机预约的开单
			url = "http://api.shop.example/app//Appointment/updateServicingOrderForMirrorSide";
		} else {
			url = "http://api.shop.example/app//Appointment/saveServicingOrderForMirrorSide";
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				mDialog.show();
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				ToastUtils.showShort(KaiDanUI.this, getResources().getString(R.string.msc_kaidansb));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				try {
					JSONObject obt = new JSONObject(responseInfo.result);
					if (obt.optInt("status") == 200) {
						// This local value from the response shadows the field and is what the
						// details screen receives.
						String appointmentId = obt.optJSONObject("data").optString("appointmentId");

						Intent intent = new Intent(KaiDanUI.this, BossFuWuDetailsUI.class);
						intent.putExtra("appointmentId", appointmentId);
						intent.putExtra("isDaiShouYin", true);// 传给详情页面判断是否操作
						startActivity(intent);
						// The shared list is cleared only after a successful commit, so a failed
						// commit keeps the items for another try.
						Bimp.BKList.clear();
						// 通知收银刷新数据
						Intent mIntent = new Intent("com.evnenor.phone.boss.shouyin");
						sendBroadcast(mIntent);
						finish();
					} else {
						// A non-200 reply shows the server's errorMsg when there is one, and
						// otherwise the generic failure text.
						JSONObject object = obt.optJSONObject("error");
						if (object != null) {
							String errorMsg = object.optString("errorMsg");
							if (!TextUtils.isEmpty(errorMsg)) {
								ToastUtils.showShort(KaiDanUI.this, errorMsg);
							} else {
								ToastUtils.showShort(KaiDanUI.this, getResources().getString(R.string.msc_kaidansb));
							}
						} else {
							ToastUtils.showShort(KaiDanUI.this, getResources().getString(R.string.msc_kaidansb));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Resets the eleven fields and appends one entry per item, each followed by a backtick. For
	 * two items with counts 2 and 1, quantity becomes "2`1`". Designer and assistant ids are
	 * comma-terminated instead, and a missing id is written as six backticks, so designers "d1"
	 * and none give "d1,``````,".
	 */
	private void doForList(List<StorePriceService> bKList) {

		hairdressingItem = "";
		hairdressItem = "";
		serviceId = "";
		serviceContent = "";
		originalPrice = "";
		memberPrice = "";
		quantity = "";
		projectPrice = "";
		realIncome = "";
		salesDesigner = "";
		salesAssistant = "";

		for (int i = 0; i < bKList.size(); i++) {
			hairdressingItem = hairdressingItem + bKList.get(i).getParentserviceid() + "`";
			hairdressItem = hairdressItem + bKList.get(i).getParentservicename() + "`";
			serviceId = serviceId + bKList.get(i).getServiceId() + "`";
			serviceContent = serviceContent + bKList.get(i).getServiceContent() + "`";
			originalPrice = originalPrice + bKList.get(i).getPrice() + "`";
			memberPrice = memberPrice + bKList.get(i).getDiscount() + "`";
			quantity = quantity + bKList.get(i).getServicecount() + "`";
			projectPrice = projectPrice + bKList.get(i).getProjectPrice() + "`";
			// realIncome repeats projectPrice for every item.
			realIncome = realIncome + bKList.get(i).getProjectPrice() + "`";

			if (!TextUtils.isEmpty(bKList.get(i).getDesignerid())) {
				salesDesigner = salesDesigner + bKList.get(i).getDesignerid() + ",";
			} else {
				salesDesigner = salesDesigner + "``````,";
			}
			if (!TextUtils.isEmpty(bKList.get(i).getAssentid())) {
				salesAssistant = salesAssistant + bKList.get(i).getAssentid() + ",";
			} else {
				salesAssistant = salesAssistant + "``````,";
			}
		}
	}

	// 时间戳加三位随机数
	private String getTimeMark() {
		StringBuffer buf = new StringBuffer();
		buf.append(getTimeStamp());
		Random random = new Random();
		for (int i = 0; i < 3; i++) {
			buf.append(random.nextInt(10));
		}
		return buf.toString();
	}

	private String getTimeStamp() {
		// Formatted in the device's default time zone, since no zone is set on the formatter.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(new Date());
	}

	/**
	 * Bottom sheet with two choices. "Not use" sets yeprice to 0. "Use" deducts the stored wallet
	 * balance, capped at whatever the total still owes after the coupon.
	 */
	private void showYuE() {
		final Dialog dialog = new Dialog(this, R.style.customDialog);
		dialog.setCanceledOnTouchOutside(true);
		View view = View.inflate(this, R.layout.boss_item_yue, null);
		dialog.setContentView(view);
		WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
		localLayoutParams.gravity = Gravity.BOTTOM;// 底部
		localLayoutParams.windowAnimations = R.style.dialogAnimation; // 设置窗口弹出动画
		localLayoutParams.width = -1;// MATCH_PARENT

		final TextView tv_confirmbill_youhuiquan_nouse = (TextView) view.findViewById(R.id.tv_confirmbill_youhuiquan_nouse);
		TextView tv_confirmbill_youhuiquan_use = (TextView) view.findViewById(R.id.tv_confirmbill_youhuiquan_use);

		tv_confirmbill_youhuiquan_nouse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the "no balance" label, which UseYuE treats as no deduction.
				tv_boss_kd_qianbao.setText(getResources().getString(R.string.msc_bushiyongyue));
				yeprice = 0.0d;
				if (flag == 0) {
					doJiSuan(false);
				} else {
					doJiSuan(true);
				}
				dialog.dismiss();
			}
		});

		tv_confirmbill_youhuiquan_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Example: total 100, coupon 30, balance 200 gives a deduction of 70; a balance of
				// 50 gives 50. When the coupon already covers the total, the deduction is 0.
				yeprice = Arith.stringToDouble(SPUtils.getSharePreStr(KaiDanUI.this, "walletBalance"));
				if (yhqprice >= totalprice) {
					// 如果有优惠券抵扣完毕
					yeprice = 0.0d;
					tv_boss_kd_qianbao.setText(getResources().getString(R.string.msc_keshiyong) + "0.0" + getResources().getString(R.string.dsjt_yuan));
				} else {
					if (yeprice >= (totalprice - yhqprice)) {
						// 如果余额够抵扣剩余的则用抵扣剩下的(保证每次都是抵扣优惠券后剩下所有价格的)
						yeprice = (totalprice - yhqprice);
					}
					tv_boss_kd_qianbao.setText(getResources().getString(R.string.msc_keshiyong) + yeprice + getResources().getString(R.string.dsjt_yuan));
				}

				if (flag == 0) {
					doJiSuan(false);
				} else {
					doJiSuan(true);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 优惠券的显示数据的view
	private void showYouHuiQuan() {
		// Bottom-sheet coupon picker. Its list is filled from the network when the dialog opens.
		final Dialog dialog = new Dialog(this, R.style.customDialog);
		dialog.setCanceledOnTouchOutside(true);
		View view = View.inflate(this, R.layout.mstore_confirmbill_youhuiquan, null);
		dialog.setContentView(view);
		WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
		localLayoutParams.gravity = Gravity.BOTTOM;// 底部
		localLayoutParams.windowAnimations = R.style.dialogAnimation; // 设置窗口弹出动画
		localLayoutParams.width = -1;// MATCH_PARENT

		showDataView(dialog, view);
		dialog.show();
	}

	/**
	 * Wires the coupon dialog. The bottom button turns the coupon off and recomputes the wallet
	 * deduction against the full total. A row tap applies that coupon and recomputes the wallet
	 * cap against the remainder. The list is then fetched and filtered to the current branch.
	 */
	private void showDataView(final Dialog dialog, final View view) {
		final ListView lv_confirmbill_youhuiquan = (ListView) view.findViewById(R.id.lv_confirmbill_youhuiquan);
		TextView tv_confirmbill_youhuiquan_use = (TextView) view.findViewById(R.id.tv_confirmbill_youhuiquan_use);

		final View confirmbill_yhq_progress = view.findViewById(R.id.confirmbill_yhq_progress);
		final ImageView progress_image = (ImageView) view.findViewById(R.id.progress_image);
		final NetMessageView view_confirmbill_yhq_netmessage = (NetMessageView) view.findViewById(R.id.view_confirmbill_yhq_netmessage);

		tv_confirmbill_youhuiquan_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "not using" text makes UseYouHQ return false, so doCommit sends isCoupon
				// "0".
				tv_boss_kd_youhuiquan.setText(getResources().getString(R.string.msc_bushiyong));
				yhqprice = 0.0d;
				// With the coupon gone, the wallet deduction can grow up to the full total. For
				// example, total 100 and balance 80 give 80, while balance 150 gives 100.
				if (UseYuE()) {
					double yuePrice = Arith.stringToDouble(SPUtils.getSharePreStr(KaiDanUI.this, "walletBalance"));
					if (yuePrice >= totalprice) {
						yeprice = totalprice;
					} else {
						yeprice = yuePrice;
					}
					tv_boss_kd_qianbao.setText(getResources().getString(R.string.msc_keshiyong) + yeprice + getResources().getString(R.string.dsjt_yuan));
				} else {
					yhqprice = 0.0d;
				}
				if (flag == 0) {
					doJiSuan(false);
				} else {
					doJiSuan(true);
				}
				dialog.dismiss();
			}
		});

		lv_confirmbill_youhuiquan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				couponId = yList.get(position).couponId;// 当前选择的优惠券
				tv_boss_kd_youhuiquan.setText(getResources().getString(R.string.msc_youhuijine) + "：" + yList.get(position).banknote);

				yhqprice = Arith.stringToDouble(yList.get(position).banknote);

				// A coupon that covers the whole total drops the wallet deduction and restores the
				// default wallet label.
				if (yhqprice >= totalprice) {
					// 如果有优惠券抵扣完毕
					yeprice = 0.0d;
					tv_boss_kd_qianbao.setText(getResources().getString(R.string.msc_shiyongqianbao));
				} else {
					// 判断优惠券抵扣完毕是否用余额抵扣
					if (UseYuE()) {
						double yuePrice = Arith.stringToDouble(SPUtils.getSharePreStr(KaiDanUI.this, "walletBalance"));
						if (yuePrice >= (totalprice - yhqprice)) {
							yeprice = totalprice - yhqprice;
						} else {
							yeprice = yuePrice;
						}
						tv_boss_kd_qianbao.setText(getResources().getString(R.string.msc_keshiyong) + yeprice + getResources().getString(R.string.dsjt_yuan));
					}
				}

				if (flag == 0) {
					doJiSuan(false);
				} else {
					doJiSuan(true);
				}
				dialog.dismiss();
			}
		});

		showLoading(confirmbill_yhq_progress, progress_image);
		String url = "http://api.shop.example/app//member/getMemberCouponList";
		RequestParams params = new RequestParams(url);
		// The query passes the current totalprice as minimumConsumption, so the offered coupons
		// depend on the total at the moment the dialog opens.
		params.addBodyParameter("userId", customerId);
		params.addBodyParameter("couponStatus", "0");
		params.addBodyParameter("minimumConsumption", totalprice + "");
		params.addBodyParameter("limitation", "1,3");

		x.http().get(params, new org.xutils.common.Callback.CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				lv_confirmbill_youhuiquan.setVisibility(View.GONE);
				view_confirmbill_yhq_netmessage.setVisibility(View.VISIBLE);
				view_confirmbill_yhq_netmessage.showNetError(getString(R.string.data_error));
			}

			@Override
			public void onFinished() {
				hideLoading(confirmbill_yhq_progress, progress_image);
			}

			@Override
			public void onSuccess(JSONObject obt) {

				if (obt.optInt("status") == 200) {
					String couponList = obt.optJSONObject("data").optString("couponList");
					List<YHQItem> yhqList = FastJsonTools.getBeans(couponList, YHQItem.class);
					if (yhqList != null && yhqList.size() > 0) {
						String branchId = SPUtils.getSharePreStr(getApplicationContext(), "userBranchid");
						// 去掉不属于本店的优惠券(branchId为"0"的通用)
						for (int i = 0; i < yhqList.size(); i++) {
							// Keeps coupons whose branchId is empty, equals the store's branch
							// from preferences, or is "0". The i-- steps back after a removal so
							// the element that moved into slot i is checked too.
							if (!TextUtils.isEmpty(yhqList.get(i).branchId) && !yhqList.get(i).branchId.equals(branchId) && !yhqList.get(i).branchId.equals("0")) {
								yhqList.remove(i);
								i--;
							}
						}
					}
					// yList is refilled in place, and the adapter is created over it, so row
					// positions in the click handler line up with the list.
					yList.clear();
					if (yhqList != null) {
						yList.addAll(yhqList);
					}
					ConfirmYhqAdapter adapter = new ConfirmYhqAdapter(KaiDanUI.this, yList);
					lv_confirmbill_youhuiquan.setAdapter(adapter);

					if (yList.size() < 1) {
						lv_confirmbill_youhuiquan.setVisibility(View.GONE);
						view_confirmbill_yhq_netmessage.setVisibility(View.VISIBLE);
						view_confirmbill_yhq_netmessage.showEmpty(getResources().getString(R.string.msc_noyouhuiquan));
					} else {
						lv_confirmbill_youhuiquan.setVisibility(View.VISIBLE);
						view_confirmbill_yhq_netmessage.setVisibility(View.GONE);
					}
				} else {
					lv_confirmbill_youhuiquan.setVisibility(View.GONE);
					view_confirmbill_yhq_netmessage.setVisibility(View.VISIBLE);
					view_confirmbill_yhq_netmessage.showNetError(getResources().getString(R.string.data_error));
				}

			}
		});

	}

	/**
	 * 看优惠券文本是不是能优惠
	 * 
	 * @return
	 */
	private boolean UseYouHQ() {
		// Returns false only when the label equals the "choose coupon" or "not using" string. Any
		// other text, the empty label included, counts as a coupon in use.
		boolean isYhq = true;
		if (!TextUtils.isEmpty(tv_boss_kd_youhuiquan.getText().toString().trim())) {
			if (tv_boss_kd_youhuiquan.getText().toString().trim().equals(getResources().getString(R.string.msc_xuanzeyouhuiquan))||tv_boss_kd_youhuiquan.getText().toString().trim().equals(getResources().getString(R.string.msc_bushiyong))) {
				isYhq = false;
			}
		}
		return isYhq;
	}

	/**
	 * 看钱包文本是不是能抵扣
	 * 
	 * @return
	 */
	private boolean UseYuE() {
		// Returns false when the label is the "use wallet" or "no balance" string, or when yeprice
		// is 0 or less. Both conditions have to pass for a deduction to be sent.
		boolean isYe = true;
		if (!TextUtils.isEmpty(tv_boss_kd_qianbao.getText().toString().trim())) {
			if (tv_boss_kd_qianbao.getText().toString().trim().equals(getResources().getString(R.string.msc_shiyongqianbao)) || tv_boss_kd_qianbao.getText().toString().trim().equals(getResources().getString(R.string.msc_bushiyongyue))) {
				isYe = false;
			}
		}
		if (yeprice <= 0) {
			isYe = false;
		}
		return isYe;
	}

	/**
	 * 最后计算价格，最后的价格不能小于0
	 * 
	 * @param isYH
	 *            是否为益惠价格 true益惠价格，false原价
	 */
	private void doJiSuan(boolean isYH) {
		totalprice = 0.0d;// 当前总价格
		for (int i = 0; i < Bimp.BKList.size(); i++) {
			totalprice = totalprice + Arith.stringToDouble(Bimp.BKList.get(i).getProjectPrice());
		}

		if (!isHuiYuan) {
			// 如果不是会员开单的
			tv_boss_kd_price.setText("￥" + Arith.round(totalprice));
			tv_confirm_price.setText("￥" + Arith.round(totalprice));
		} else {
			// 是会员开单
			if (Arith.round(totalprice - yhqprice - yeprice, 2) < 0) {
				// 如果价格不够
				tv_boss_kd_price.setText("￥0.00");
				tv_confirm_price.setText("￥0.00");
			} else {
				tv_boss_kd_price.setText("￥" + Arith.round(totalprice));
				tv_confirm_price.setText("￥"+Arith.round(totalprice - yhqprice - yeprice));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0, the member search, is handled, and only when it returns RESULT_OK
		// with a bean.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// 搜索会员
				if (data != null) {
					MemberBean bean = (MemberBean) data.getSerializableExtra("bean");
					if (bean != null) {
						// Switching member changes customerId and fetches the new balance, which
						// first writes "0" to preferences, so the wallet dialogs stop using the
						// old member's balance.
						customerId = bean.getUserId();
						// 搜索到会员以后查询余额
						getdata();
						ll_boss_kd_sousuohy.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(bean.getPhoto(), riv_boss_kd_hyphoto, mOptions);
						if (!TextUtils.isEmpty(bean.getNickName())) {
							tv_boss_kd_hyname.setText(bean.getNickName());
						} else {
							// Falls back to the member's id when the nickname is empty.
							tv_boss_kd_hyname.setText(bean.getUserId());
						}
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 后退监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed here and routed through the back button so that Bimp.BKList
			// is cleared as well.
			btn_back.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One watcher per row's price field, holding that row's item. Each edit resets the wallet
	 * deduction, stores the text as both projectPrice and the total for the current mode, and
	 * recomputes the totals without rebuilding rows, which would replace the field being typed in.
	 */
	class EditChangedListener implements TextWatcher {
		private boolean isEnd = false;
		private StorePriceService itemData;
		private EditText editText;

		public EditChangedListener(StorePriceService bean, EditText editText) {
			this.itemData = bean;
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			tv_boss_kd_qianbao.setText(getResources().getString(R.string.msc_shiyongqianbao));
			yeprice = 0.0d;
			// The raw text, possibly empty while typing, is stored as is. doJiSuan and doForList
			// read it back through Arith and the request fields.
			itemData.setProjectPrice(s.toString());
			if (flag == 0) {
				// Writing the total of the current mode makes updateView's multiple check see this
				// value and keep it as a manual edit, unless it works out to a whole multiple of
				// the unit price.
				itemData.setNyhfactprice(s.toString());
			} else {
				itemData.setYhfactprice(s.toString());
			}
			if (flag == 0) {
				doJiSuan(false);
			} else {
				doJiSuan(true);
			}
		}
	}

}
