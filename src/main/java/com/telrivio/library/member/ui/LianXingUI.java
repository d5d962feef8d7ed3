/*
 * Lets the caller pick one value from one of three lists, chosen by the int extra "flag", and
 * hands the pick back through setResult before finishing. onCreate runs initUI, initData and
 * bindEvent in that order. initUI reads the "lianxing" extra and wires the grid listener, initData
 * reads flag, shows only the matching panel and marks the current value, and bindEvent attaches
 * click handlers and, for flag 0 only, builds the adapter over the list initData filled. Flag 0
 * uses a grid of seven picture cells and returns "lianxing" and "lian", flag 1 returns
 * "customerSource" and "customerSourceName", and flag 2 returns "age" and "ageName".
 */
package com.telrivio.library.member.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.member.bean.LianXingInfo;
import com.telrivio.library.utils.ButtonDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述 ：   脸型、会员来源、会员年龄
 */

public class LianXingUI extends BaseActivity implements View.OnClickListener {
    private ImageButton btn_back;
    private TextView tv_title;
    private GridView gv_lianxing ;
    private LinearLayout ll_laiyuan;
    private TextView tv_shequ,tv_shangsha,tv_yinhang,tv_xuexiao,tv_yiyuan,tv_qita;
    private LinearLayout ll_age ;
    private TextView tv_shaonian ,tv_qingnian ,tv_zhongnian ,tv_laonian ;
    /**
     * Rows for the picture grid, created only when flag is 0. LianAdapter holds this same list
     * object, so isSelected changes made by the grid listener show on screen after
     * notifyDataSetChanged.
     */
    private List<LianXingInfo> mList ;
    private LianAdapter mAdapter ;
    /**
     * Name of the chosen grid entry. It is seeded from the "lianxing" extra in initUI, matched
     * against entry names in initData, and replaced or cleared to null by a grid tap before being
     * returned.
     */
    private String lianxing ;
    /**
     * Read in initData with a default of 0, so a caller that sends no flag gets the grid. Any
     * other value outside 0 to 2 sets no title and leaves panel visibility as the layout defines
     * it.
     */
    private int flag ;// 0 脸型   1 会员来源     2 会员年龄
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lianxing_ui);
        // The order matters. initData reads lianxing and writes to views that initUI looks up, and
        // bindEvent builds the adapter over mList, which only initData creates.
        initUI();
        initData();
        bindEvent();
    }

    private void initData() {
        flag =getIntent().getIntExtra("flag",0);
        if(flag==0){//脸型
            tv_title.setText(getResources().getString(R.string.hy_lianxing));
            gv_lianxing.setVisibility(View.VISIBLE);
            ll_laiyuan.setVisibility(View.GONE);
            ll_age.setVisibility(View.GONE);
            // Entry ids run 1 to 7 in list order, so each id equals its position plus one. The
            // grid listener returns position+1 as "lian" rather than reading the id, so reordering
            // entries must keep this rule.
            mList = new ArrayList<>();
            mList.add(new LianXingInfo(1,R.drawable.bg_yuanxinglian,getString(R.string.hy_yuanxingl),false));
            mList.add(new LianXingInfo(2,R.drawable.bg_tuoyuanxinglian,getString(R.string.hy_tuoyuanxingl),false));
            mList.add(new LianXingInfo(3,R.drawable.bg_lingxinglian,getString(R.string.hy_lingxingl),false));
            mList.add(new LianXingInfo(4,R.drawable.bg_fangxinglian,getString(R.string.hy_fnagxingl),false));
            mList.add(new LianXingInfo(5,R.drawable.bg_changfangxinglian,getString(R.string.hy_changfangxingl),false));
            mList.add(new LianXingInfo(6,R.drawable.bg_dsjxinglian,getString(R.string.hy_daosanjiaoxingl),false));
            mList.add(new LianXingInfo(7,R.drawable.bg_danjiaoxinglian,getString(R.string.hy_sanjiaoxingl),false));
            // Preselection is an exact string match between each entry's display name and the
            // passed name. An empty or null extra, or a name that matches no entry, leaves every
            // cell unselected.
            if(!TextUtils.isEmpty(lianxing)){
                for(int i=0;i< mList.size();i++){
                    if( mList.get(i).name.equals(lianxing)){
                        mList.get(i).isSelected = true ;
                    }
                }
            }
        }else if(flag==1){//会员来源
            tv_title.setText(getResources().getString(R.string.hy_gukelaiyuan));
            String laiyuan=getIntent().getStringExtra("laiyuan");
            gv_lianxing.setVisibility(View.GONE);
            ll_laiyuan.setVisibility(View.VISIBLE);
            ll_age.setVisibility(View.GONE);
            // The passed source is compared with the six display strings in turn. Only the first
            // match gets the selected icon drawn on its right, and a value matching none marks no
            // row. The returned code does not depend on this marking.
            if(laiyuan.equals(getString(R.string.hy_shequ))){
                ButtonDrawable.setDrawableRight(this, R.drawable.icon_redbag_selected,tv_shequ);
            }else if(laiyuan.equals(getString(R.string.hy_shangquan))){
                ButtonDrawable.setDrawableRight(this, R.drawable.icon_redbag_selected,tv_shangsha);
            }else if(laiyuan.equals(getString(R.string.hy_yinhang))){
                ButtonDrawable.setDrawableRight(this, R.drawable.icon_redbag_selected,tv_yinhang);
            }else if(laiyuan.equals(getString(R.string.hy_xuexiao))){
                ButtonDrawable.setDrawableRight(this, R.drawable.icon_redbag_selected,tv_xuexiao);
            }else if(laiyuan.equals(getString(R.string.hy_yiyuan))){
                ButtonDrawable.setDrawableRight(this, R.drawable.icon_redbag_selected,tv_yiyuan);
            }else if(laiyuan.equals(getString(R.string.hy_qita))){
                ButtonDrawable.setDrawableRight(this, R.drawable.icon_redbag_selected,tv_qita);
            }
        }else if(flag==2){//会员年龄
            tv_title.setText(getResources().getString(R.string.hy_nianlingbili));
            String age=getIntent().getStringExtra("age");
            gv_lianxing.setVisibility(View.GONE);
            ll_laiyuan.setVisibility(View.GONE);
            ll_age.setVisibility(View.VISIBLE);
            // Same matching as the source panel, over the four age strings. An unmatched value
            // leaves all four rows unmarked.
            if(age.equals(getString(R.string.hy_shaonian))){
                ButtonDrawable.setDrawableRight(this, R.drawable.icon_redbag_selected,tv_shaonian);
            }else if(age.equals(getString(R.string.hy_qingnian))){
                ButtonDrawable.setDrawableRight(this, R.drawable.icon_redbag_selected,tv_qingnian);
            }else if(age.equals(getString(R.string.hy_zhongnian))){
                ButtonDrawable.setDrawableRight(this, R.drawable.icon_redbag_selected,tv_zhongnian);
            }else if(age.equals(getString(R.string.hy_laonian))){
                ButtonDrawable.setDrawableRight(this, R.drawable.icon_redbag_selected,tv_laonian);
            }
        }
    }

    @Override
    protected void initUI() {
        // Read here rather than in initData so that the value already exists when initData runs
        // its grid preselection.
        lianxing = getIntent().getStringExtra("lianxing");
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back.setVisibility(View.VISIBLE);
        gv_lianxing = (GridView) findViewById(R.id.gv_lianxing);
        ll_laiyuan = (LinearLayout) findViewById(R.id.ll_laiyuan);
        tv_shequ = (TextView) findViewById(R.id.tv_shequ);
        tv_shangsha = (TextView) findViewById(R.id.tv_shangsha);
        tv_yinhang = (TextView) findViewById(R.id.tv_yinhang);
        tv_xuexiao = (TextView) findViewById(R.id.tv_xuexiao);
        tv_yiyuan  = (TextView) findViewById(R.id.tv_yiyuan );
        tv_qita = (TextView) findViewById(R.id.tv_qita);

        ll_age = (LinearLayout) findViewById(R.id.ll_age);
        tv_shaonian = (TextView) findViewById(R.id.tv_shaonian);
        tv_qingnian = (TextView) findViewById(R.id.tv_qingnian);
        tv_zhongnian = (TextView) findViewById(R.id.tv_zhongnian);
        tv_laonian = (TextView) findViewById(R.id.tv_laonian);

        // Tapping an unselected cell clears every flag and then selects only that cell, so at most
        // one cell is ever marked. Tapping the marked cell unmarks it and sets lianxing to null.
        // Either way, the screen returns RESULT_OK and closes on the same tap.
        gv_lianxing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!mList.get(position).isSelected){
                    for(int i=0;i<mList.size();i++){
                        mList.get(i).isSelected = false ;
                    }
                    mList.get(position).isSelected = true ;
                    lianxing = mList.get(position).name ;
                }else {
                    mList.get(position).isSelected = false ;
                    lianxing = null ;
                }
                mAdapter.notifyDataSetChanged();
                Intent intent= new Intent();
                // Put even when null, so a caller reading "lianxing" after a cleared choice gets
                // null rather than its earlier value.
                intent.putExtra("lianxing",lianxing);
                // Example: tapping the third cell (position 2) returns lian = 3, the id of the
                // third entry. A cleared shape returns neither a name nor lian.
                if(lianxing != null){
                    intent.putExtra("lian",position+1);
                }
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    protected void bindEvent() {
        btn_back.setOnClickListener(this);
        tv_shequ.setOnClickListener(this);
        tv_shangsha.setOnClickListener(this);
        tv_yinhang.setOnClickListener(this);
        tv_xuexiao.setOnClickListener(this);
        tv_yiyuan.setOnClickListener(this);
        tv_qita.setOnClickListener(this);
        tv_shaonian.setOnClickListener(this);
        tv_qingnian.setOnClickListener(this);
        tv_zhongnian.setOnClickListener(this);
        tv_laonian.setOnClickListener(this);
        // Only the grid needs an adapter. In the other modes mList stays null and the grid is
        // hidden, so building one there would have no data.
        if(flag==0){
            mAdapter = new LianAdapter(mList);
            gv_lianxing.setAdapter(mAdapter);
        }
    }

    /**
     * Each option row returns RESULT_OK with a fixed numeric code and its display name, then
     * finishes. Sources use codes 1 to 6 under "customerSource" and ages use 1 to 4 under "age".
     * The codes follow row order, not the text shown.
     */
    @Override
    public void onClick(View v) {
        // Back finishes without calling setResult, so the caller sees RESULT_CANCELED and no
        // extras.
        if (v.getId() == R.id.btn_back) {  // 返回
            finish();
        }else if(v.getId()== R.id.tv_shequ){  // 社区
            Intent intent = new Intent();
            intent.putExtra("customerSource",1);
            intent.putExtra("customerSourceName",getString(R.string.hy_shequ));
            setResult(RESULT_OK,intent);
            finish();
        }else if(v.getId()== R.id.tv_shangsha){  // 商圈
            Intent intent = new Intent();
            intent.putExtra("customerSource",2);
            intent.putExtra("customerSourceName",getString(R.string.hy_shangquan));
            setResult(RESULT_OK,intent);
            finish();
        }else if(v.getId()== R.id.tv_yinhang){  // 银行
            Intent intent = new Intent();
            intent.putExtra("customerSource",3);
            intent.putExtra("customerSourceName",getString(R.string.hy_yinhang));
            setResult(RESULT_OK,intent);
            finish();
        }else if(v.getId()== R.id.tv_xuexiao){  // 学校
            Intent intent = new Intent();
            intent.putExtra("customerSource",4);
            intent.putExtra("customerSourceName",getString(R.string.hy_xuexiao));
            setResult(RESULT_OK,intent);
            finish();
        }else if(v.getId()== R.id.tv_yiyuan){  // 医院
            Intent intent = new Intent();
            intent.putExtra("customerSource",5);
            intent.putExtra("customerSourceName",getString(R.string.hy_yiyuan));
            setResult(RESULT_OK,intent);
            finish();
        }else if(v.getId()== R.id.tv_qita){  // 其他
            Intent intent = new Intent();
            intent.putExtra("customerSource",6);
            intent.putExtra("customerSourceName",getString(R.string.hy_qita));
            setResult(RESULT_OK,intent);
            finish();
        }
        else if(v.getId()== R.id.tv_shaonian){  // 少年
            Intent intent = new Intent();
            intent.putExtra("age",1);
            intent.putExtra("ageName",getString(R.string.hy_shaonian));
            setResult(RESULT_OK,intent);
            finish();
        }else if(v.getId()== R.id.tv_qingnian){  // 青年
            Intent intent = new Intent();
            intent.putExtra("age",2);
            intent.putExtra("ageName",getString(R.string.hy_qingnian));
            setResult(RESULT_OK,intent);
            finish();
        }else if(v.getId()== R.id.tv_zhongnian){  // 中年
            Intent intent = new Intent();
            intent.putExtra("age",3);
            intent.putExtra("ageName",getString(R.string.hy_zhongnian));
            setResult(RESULT_OK,intent);
            finish();
        }else if(v.getId()== R.id.tv_laonian){  // 老年
            Intent intent = new Intent();
            intent.putExtra("age",4);
            intent.putExtra("ageName",getString(R.string.hy_laonian));
            setResult(RESULT_OK,intent);
            finish();
        }
    }


    /**
     * Draws each entry as its image and name, with the cell background showing isSelected. It
     * reads the same list the activity mutates and keeps no selection state of its own.
     */
    class LianAdapter extends BaseAdapter {
        private List<LianXingInfo> mDatas;
        public LianAdapter(List<LianXingInfo> list){
            this.mDatas = list ;
        }
        @Override
        public int getCount() {
            return mDatas.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled cells reuse the holder stored in the view's tag, so child views are looked
            // up once per inflated cell. Image, text and background are set on every call because
            // a recycled cell still shows another entry's values.
            MyHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(LianXingUI.this, R.layout.item_lian_ui, null);
                holder = new MyHolder();
                holder.rl_lianxing = (RelativeLayout) convertView.findViewById(R.id.rl_lianxing);
                holder.iv_lianxing = (ImageView) convertView.findViewById(R.id.iv_lianxing);
                holder.tv_lianxing = (TextView) convertView.findViewById(R.id.tv_lianxing);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            holder.iv_lianxing.setImageResource(mDatas.get(position).resId);
            holder.tv_lianxing.setText(mDatas.get(position).name);
            if(mDatas.get(position).isSelected){
                holder.rl_lianxing.setBackgroundResource(R.drawable.bg_lianixng_selected);
            }else {
                holder.rl_lianxing.setBackgroundResource(R.drawable.bg_lianixng_normal);
            }
            return convertView;
        }
    }
    /**
     * Caches the three child views of one grid cell between getView calls.
     */
    class MyHolder{
        RelativeLayout rl_lianxing ;
        ImageView iv_lianxing ;
        TextView tv_lianxing ;
    }
}
