/*
 * Shows a tabbed member list in which each of five fixed categories is one page of a ViewPager,
 * and a tab strip is bound to the same pager. onCreate runs initUI, initData and bindEvent in that
 * order, so the pager adapter built in bindEvent can read the titles, flag and sortStr that
 * initData fills. Each page is a fragment built from its category's sort id plus the flag and
 * sortStr taken from the launching intent. The top-bar controls close the screen, open the add
 * screen, open the search screen with flag 0, or open the filter screen for a result.
 */
package com.telrivio.library.member.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.member.bean.FlagInfo;
import com.telrivio.library.member.fragment.MembertFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MemberListUI extends BaseActivity implements View.OnClickListener {


    private ImageButton btn_back;// 返回
    private TextView tv_title;// 标题
    private ImageButton btn_right1;// 添加
    private PopupWindow mPopupWindow;

    private TabPageIndicator member_indicator;
    private ViewPager member_viewpager;

    /**
     * Tab order and page count both come from this list: pager position i maps to titles.get(i),
     * whose sort ids run "0" to "4".
     */
    private List<FlagInfo> titles;

    private TabPageIndicatorAdapter adapter;
    private LinearLayout ll_member_search;

    /**
     * Read from the launching intent, or -1 when that extra is absent, and passed unchanged to
     * every page fragment.
     */
    private int flag;
    /**
     * Null when the intent has no sortStr extra; it is forwarded as-is to each fragment.
     */
    private String sortStr;
    private TextView tv_shaixuan;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_listui);

        // Must run before bindEvent, because bindEvent sets listeners and the adapter on the views
        // looked up here.
        initUI();

        initData();

        // Runs last because the pager adapter calls titles.size() in getCount, so titles must
        // already be built by initData.
        bindEvent();
    }

    private void initData() {
        titles = new ArrayList<>();
        titles.add(new FlagInfo("0", getString(R.string.msc_quanbu)));
        titles.add(new FlagInfo("1", getString(R.string.hy_jinqisr)));
        titles.add(new FlagInfo("2", getString(R.string.hy_fengxiankh)));
        titles.add(new FlagInfo("3", getString(R.string.hy_shegnke)));
        titles.add(new FlagInfo("4", getString(R.string.hy_shuke)));
        // A missing extra yields -1, which MembertFragment receives unchanged.
        flag = getIntent().getIntExtra("flag", -1);
        sortStr = getIntent().getStringExtra("sortStr");
    }

    @Override
    protected void initUI() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_right1 = (ImageButton) findViewById(R.id.btn_right1);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText(getString(R.string.hy_shaixuanlb));
        btn_right1.setVisibility(View.VISIBLE);
        btn_right1.setImageResource(R.drawable.icon_add);
        tv_shaixuan = (TextView) findViewById(R.id.tv_shaixuan);
        ll_member_search = (LinearLayout) findViewById(R.id.ll_member_search);

        member_indicator = (TabPageIndicator) findViewById(R.id.member_indicator);

        member_viewpager = (ViewPager) findViewById(R.id.member_viewpager);

    }

    @Override
    protected void bindEvent() {
        btn_back.setOnClickListener(this);
        btn_right1.setOnClickListener(this);
        ll_member_search.setOnClickListener(this);
        tv_shaixuan.setOnClickListener(this);

        // Pages are managed through the support fragment manager of this activity.
        adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        member_viewpager.setAdapter(adapter);

        // The indicator is bound only after the pager has its adapter, since it builds its tabs
        // from the adapter's page titles.
        member_indicator.setViewPager(member_viewpager);

    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_back)// 后退
        {
            finish();
        } else if (v.getId() == R.id.btn_right1) {
            //添加会员

            startActivity(new Intent(this, EditAddActivity.class));

        } else if (v.getId() == R.id.ll_member_search) {

            Intent intent = new Intent(this, MemberSearchUI.class);
            // Flag 0 makes MemberSearchUI query the member list and open member details when a row
            // is tapped.
            intent.putExtra("flag", 0);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_shaixuan) {
            Intent intent = new Intent(MemberListUI.this, ShaiXuanUI.class);
            // Started for a result with request code 0.
            startActivityForResult(intent, 0);
        }
    }

    /**
     * 添加联系人弹窗
     */
    private void showAddPopup(View v) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popupWindow = layoutInflater.inflate(R.layout.member_addcustomerui, null);
        popupWindow.findViewById(R.id.tv_add_customer_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberListUI.this, PhoneAddActivity.class);
                startActivity(intent);
                // mPopupWindow is assigned further down, before the popup is shown, so by the time
                // either row is clicked the field holds this popup.
                mPopupWindow.dismiss();
            }
        });
        popupWindow.findViewById(R.id.tv_add_customer_shou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberListUI.this, EditAddActivity.class);
                startActivity(intent);
                mPopupWindow.dismiss();
            }
        });
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The popup is half the screen width wide and a sixth of the screen height tall. For
        // example, a 1080x1920 display gives a popup 540 wide and 320 tall.
        int yPos = windowManager.getDefaultDisplay().getHeight() / 6;
        int xPos = windowManager.getDefaultDisplay().getWidth() / 2;
        mPopupWindow = new PopupWindow(popupWindow, xPos, yPos);
        // 设置PopupWindow可获得焦点
        mPopupWindow.setFocusable(true);
        // 设置PopupWindow之外可触摸,点击外部关闭
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, together with outside touch, a tap outside the
        // popup closes it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置出入动画
        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
        // 设置好参数之后再show
        mPopupWindow.showAsDropDown(v, 0, 20);
    }


    /**
     * FragmentPagerAdapter keeps the fragments it creates in the fragment manager, so getItem
     * builds each page once and returns to it on later swipes.
     */
    private class TabPageIndicatorAdapter extends FragmentPagerAdapter {


        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its own category's sort id. For example, position 2 becomes a
            // fragment for sort id "2", with the same flag and sortStr as every other page.
            return MembertFragment.newInstance(titles.get(position).getSortId(), flag, sortStr);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position).getSortName();
        }

        @Override
        public int getCount() {
            // Five, because initData adds five entries.
            return titles.size();
        }
    }

    class AddCustomerViewHolder {
        TextView tv_add_customer;
    }


    /**
     * List adapter for the two add options. Items have no backing objects, so getItem returns null
     * and getItemId returns 0.
     */
    public class MyAddCustomerAdapter extends BaseAdapter {

        private AddCustomerViewHolder addCustomerViewHolder;
        public String[] texts = {"电话导入", "手动导入"};

        @Override
        public int getCount() {
            return texts.length;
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
            // A recycled row keeps its holder in its tag, so findViewById runs only when a new row
            // is inflated.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_addcustomer, null);
                addCustomerViewHolder = new AddCustomerViewHolder();
                addCustomerViewHolder.tv_add_customer = (TextView) convertView.findViewById(R.id.tv_add_customer);
                convertView.setTag(addCustomerViewHolder);
            } else {
                addCustomerViewHolder = (AddCustomerViewHolder) convertView.getTag();
            }

            // position indexes texts directly, so it must stay below texts.length, which is 2.
            addCustomerViewHolder.tv_add_customer.setText(texts[position]);
            return convertView;
        }
    }


}
