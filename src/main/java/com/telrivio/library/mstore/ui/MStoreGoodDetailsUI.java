/*
 * Product detail screen with three tabs (product, details and comments), each a fragment placed in
 * one shared container and switched by hiding the others. initUI reads the product id, top flag,
 * branch flag and product type from the intent, and bindEvent then opens tab 0, so fragments are
 * built only after those values are set. Each fragment is created on its first selection and
 * afterwards only shown or hidden, so it keeps its state between switches. Public methods let
 * fragments read the GoodsDetailsBean and product type, swap the title and tab bar with fades,
 * jump to the comments tab and flash a cart notice. When opened with flag set, the screen
 * registers itself in MStoreBranchUI.activitys and removes itself on destroy.
 */
package com.telrivio.library.mstore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mstore.bean.GoodsDetailsBean;
import com.telrivio.library.mstore.fragment.CommendFragment;
import com.telrivio.library.mstore.fragment.DetailsFragment;
import com.telrivio.library.mstore.fragment.ShangpinFragment;

/**商品详情界面
 */
public class MStoreGoodDetailsUI extends BaseActivity implements View.OnClickListener{
	private ImageButton ib_gooddetails_back;
	private ImageView ib_gooddetails_shopcar;
	private TextView tv_gooddetails_shangpin;
	private TextView tv_gooddetails_details;
	private TextView tv_gooddetails_commend;
	private View view_gooddetails_shangpin;
	private View view_gooddetails_details;
	private View view_gooddetails_commend;
	private LinearLayout ll_goodsdetails;
	private TextView tv_goodsdetails_title;
	private RelativeLayout rl_mstore_good_content;
	
	private FragmentManager fragmentManager;
	private ShangpinFragment spFragment;
	private DetailsFragment dlFragment;
	private CommendFragment cdFragment;

	/**
	 * Shared with the tab fragments through getGDBean and setGDBean; nothing in this class fills
	 * it.
	 */
	private GoodsDetailsBean GDBean;
	private String productId;
	private int isTop;
	/**
	 * True when the launcher asked for registration in MStoreBranchUI.activitys; also passed on to
	 * ShangpinFragment.
	 */
	private boolean flag;
	private String productType;
	private TextView tv_goodsdetails_car;

	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	public GoodsDetailsBean getGDBean() {
		return GDBean;
	}
	public void setGDBean(GoodsDetailsBean gDBean) {
		GDBean = gDBean;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved fragments are restored: setTabFragment adds the tabs' fragments anew, with the
		// product id, and the screen works on those.
		super.onCreate(null);
		setContentView(R.layout.mstore_goodsdetailsui);
		initUI();
		bindEvent();
	}
	@Override
	protected void onDestroy() {
		// Mirrors the add in initUI and is skipped when flag is false, since the screen was never
		// added then.
		if (flag && MStoreBranchUI.activitys != null) {
			MStoreBranchUI.activitys.remove(this);
		}
		super.onDestroy();
	}
	@Override
	protected void initUI() {
		//接受传递过来的productId
		productId=getIntent().getStringExtra("productId");
		isTop=getIntent().getIntExtra("isTop", 0);
		flag=getIntent().getBooleanExtra("flag", false);
		//接受传递过来的productType
		productType=getIntent().getStringExtra("productType");
		// A missing or empty type is replaced by a fixed placeholder string, so getProductType
		// does not return null after initUI.
		if(!TextUtils.isEmpty(productType)){
			setProductType(productType);
		}else{
			setProductType("``````");
		}
		if(flag){
			// This registration is undone in onDestroy under the same flag.
			MStoreBranchUI.activitys.add(this);
		}
		//获取fragmentManager 对象
		fragmentManager = getSupportFragmentManager();
		// These tags must match the ones setTabFragment adds with; a fragment found here is reused
		// rather than added a second time.
		spFragment = (ShangpinFragment) fragmentManager.findFragmentByTag("spFragment");
		dlFragment = (DetailsFragment) fragmentManager.findFragmentByTag("dlFragment");
		cdFragment = (CommendFragment) fragmentManager.findFragmentByTag("cdFragment");
		//返回
		ib_gooddetails_back=(ImageButton) findViewById(R.id.ib_gooddetails_back);
		//标签LinearLayout控制
		ll_goodsdetails=(LinearLayout) findViewById(R.id.ll_goodsdetails);
		//顶部标签
		//商品
		tv_gooddetails_shangpin=(TextView) findViewById(R.id.tv_gooddetails_shangpin);
		view_gooddetails_shangpin=findViewById(R.id.view_gooddetails_shangpin);
		//详情
		tv_gooddetails_details=(TextView) findViewById(R.id.tv_gooddetails_details);
		view_gooddetails_details=findViewById(R.id.view_gooddetails_details);
		//评论
		tv_gooddetails_commend=(TextView) findViewById(R.id.tv_gooddetails_commend);
		view_gooddetails_commend=findViewById(R.id.view_gooddetails_commend);
		
		tv_goodsdetails_title=(TextView) findViewById(R.id.tv_goodsdetails_title);
		//fragment容器
		rl_mstore_good_content=(RelativeLayout) findViewById(R.id.rl_mstore_good_content);
		ib_gooddetails_shopcar=(ImageView) findViewById(R.id.ib_gooddetails_shopcar);
		
		tv_goodsdetails_car=(TextView) findViewById(R.id.tv_goodsdetails_car);
	}
	
	/**
	 * 切换fragment
	 * @param index
	 */
	protected void setTabFragment(int index){
		// All three labels and underlines are reset and then only the chosen tab is highlighted;
		// an index outside 0 to 2 leaves every tab plain and every fragment hidden, because
		// hideFragments has already run.
		resetTv();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding every existing fragment first leaves at most one visible after commit; for
		// example, going from tab 0 to tab 2 hides spFragment and adds or shows cdFragment in the
		// same transaction.
		hideFragments(transaction);
		switch (index) {
		case 0:
			//说明商品fragment显示
			tv_gooddetails_shangpin.setTextColor(getResources().getColor(R.color.confirm_mormal));	
			view_gooddetails_shangpin.setVisibility(View.VISIBLE);
			if (spFragment== null) {
				//如果spFragment = null，则创建一个并添加到界面上
				spFragment = new ShangpinFragment(productId,isTop,flag);
				transaction.add(R.id.rl_mstore_good_content, spFragment, "spFragment");
			} else {
				//如果spFragment已存在，则将spFragment显示出来
				transaction.show(spFragment);
			}
			break;
		case 1:
			//说明详情fragment显示
			tv_gooddetails_details.setTextColor(getResources().getColor(R.color.confirm_mormal));	
			view_gooddetails_details.setVisibility(View.VISIBLE);
			if (dlFragment == null) {
				//如果dlFragment = null， 则创建一个并添加到界面上
				dlFragment = new DetailsFragment(productId);
				transaction.add(R.id.rl_mstore_good_content, dlFragment, "dlFragment");
			} else {
				//如果dlFragment已存在，则将dlFragment显示出来
				transaction.show(dlFragment);
			}
			break;
		case 2:
			//说明评论fragment显示
			tv_gooddetails_commend.setTextColor(getResources().getColor(R.color.confirm_mormal));	
			view_gooddetails_commend.setVisibility(View.VISIBLE);
			if (cdFragment == null) {
				//如果cdFragment = null， 则创建一个并添加到界面上
				cdFragment = new CommendFragment(productId);
				transaction.add(R.id.rl_mstore_good_content, cdFragment, "cdFragment");
			} else {
				//如果cdFragment 已存在，则将cdFragment显示出来
				transaction.show(cdFragment);
			}
			break;

		default:
			break;
		}
		transaction.commit();//添加上面任意一个之后都要进行提交
	}
	
	/**将三个fragment全部隐藏
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (spFragment != null) {
			transaction.hide(spFragment);
		}
		if (dlFragment != null) {
			transaction.hide(dlFragment);
		}
		if (cdFragment != null) {
			transaction.hide(cdFragment);
		}
	}
	
	/**
	 * Returns every tab to the title_text colour and makes its underline INVISIBLE, which keeps
	 * the underline's space in the layout so the tab row does not shift.
	 */
	private void resetTv() {
		tv_gooddetails_shangpin.setTextColor(getResources().getColor(R.color.title_text));
		tv_gooddetails_details.setTextColor(getResources().getColor(R.color.title_text));
		tv_gooddetails_commend.setTextColor(getResources().getColor(R.color.title_text));
		view_gooddetails_shangpin.setVisibility(View.INVISIBLE);
		view_gooddetails_details.setVisibility(View.INVISIBLE);
		view_gooddetails_commend.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void bindEvent() {
		ib_gooddetails_back.setOnClickListener(this);
		tv_gooddetails_shangpin.setOnClickListener(this);
		tv_gooddetails_details.setOnClickListener(this);
		tv_gooddetails_commend.setOnClickListener(this);
		ib_gooddetails_shopcar.setOnClickListener(this);
		// Opening the product tab has to follow initUI, which sets the productId, isTop and flag
		// that the fragment constructors take.
		setTabFragment(0);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_gooddetails_back ){//返回
			finish();
		}else if (v.getId() == R.id.tv_gooddetails_shangpin) {//商品
			setTabFragment(0);
		}else if (v.getId() == R.id.tv_gooddetails_details) {//详情
			setTabFragment(1);
		}else if (v.getId() == R.id.tv_gooddetails_commend) {//评价
			setTabFragment(2);
		}else if (v.getId() == R.id.ib_gooddetails_shopcar) {//进入购物车
		startActivity(new Intent(this, MStoreShopCarUI.class));
		}
	}
	
	/**设置标签栏与标题的显示与隐藏的动画
	 * @param isShow
	 */
	public void settext(boolean isShow) {
		// When true, the title fades out over 500 ms and the tab bar then becomes visible and
		// clickable; when false, the tab bar fades out and the title then shows with the tabs
		// disabled.
		if (isShow) {
			AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
			aa.setDuration(500);
			// setFillAfter holds the faded view at zero alpha after the animation ends instead of
			// snapping back to full opacity.
			aa.setFillAfter(true);
			tv_goodsdetails_title.startAnimation(aa);
			aa.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// clearAnimation drops a fill-after fade left on the tab bar by an earlier
					// false call; without it the bar would stay transparent despite being VISIBLE.
					ll_goodsdetails.clearAnimation();
					ll_goodsdetails.setVisibility(View.VISIBLE);
					tv_gooddetails_shangpin.setEnabled(true);
					tv_gooddetails_details.setEnabled(true);
					tv_gooddetails_commend.setEnabled(true);
				}
			});
		} else {
			AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
			aa.setDuration(500);
			aa.setFillAfter(true);
			ll_goodsdetails.startAnimation(aa);
			aa.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Same reason as above: clears a leftover fade on the title from an earlier
					// true call so it actually reappears.
					tv_goodsdetails_title.clearAnimation();
					tv_goodsdetails_title.setVisibility(View.VISIBLE);
					// The tabs are disabled while the bar is faded, so an invisible tab cannot
					// still switch fragments.
					tv_gooddetails_shangpin.setEnabled(false);
					tv_gooddetails_details.setEnabled(false);
					tv_gooddetails_commend.setEnabled(false);
				}
			});
		}
	}
	
	/**
	 * Lets a fragment switch to the comments tab with the same reset and hiding as a label click.
	 */
	public void setTab2(){
		setTabFragment(2);
	}
	
	/**执行toast
	 * 
	 */
	public void toast() {
		// The label becomes visible and fades in over 1 s; at the end its animation is cleared and
		// it is set GONE, so it appears once and vanishes without fading out.
		tv_goodsdetails_car.setVisibility(View.VISIBLE);
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setDuration(1000);
		aa.setFillAfter(true);
		tv_goodsdetails_car.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				tv_goodsdetails_car.clearAnimation();
				tv_goodsdetails_car.setVisibility(View.GONE);
			}
		});
	}

}
