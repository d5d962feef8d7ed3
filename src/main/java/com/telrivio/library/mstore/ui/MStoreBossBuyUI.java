/*
 * Hosts a screen with four clickable tab labels, each switching one BossBuyFragment into a shared
 * content container. onCreate inflates the layout, initUI looks up the views and any fragments
 * already registered under the tags boss_buy_0 to boss_buy_3, and bindEvent wires the clicks and
 * opens tab 0. Every tab switch goes through setTabFragment, which resets all label colors, hides
 * each fragment created so far and then adds or shows the chosen one in a single transaction. The
 * four fragment fields are the state shared by these methods.
 */
package com.telrivio.library.mstore.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mstore.fragment.BossBuyFragment;

public class MStoreBossBuyUI extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageButton btn_back;
    private FragmentManager fragmentManager;
    private TextView tv_boss_storage_all;
    private TextView tv_boss_storage_wfh;
    /**
     * Each fragment field stays null until its tab is first selected or a fragment with its tag is
     * found in initUI; setTabFragment and hideFragments read null as not yet added.
     */
    private Fragment allFragment;
    private Fragment wfhFragment;
    private TextView tv_boss_storage_yfh;
    private TextView tv_boss_storage_dfk;
    private Fragment dfkFragment;
    private Fragment yfhFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mstore_boss_kucunui);
        // initUI must run before bindEvent, because bindEvent sets listeners on the views and
        // calls setTabFragment, which uses fragmentManager; the other order would dereference null
        // fields.
        initUI();
        bindEvent();
    }

    @Override
    protected void initUI() {
        fragmentManager = getSupportFragmentManager();
        // Looking up by tag picks up fragments the FragmentManager restored after the activity was
        // recreated, so setTabFragment shows them instead of adding a second copy under the same
        // tag.
        allFragment = fragmentManager.findFragmentByTag("boss_buy_0");
        wfhFragment = fragmentManager.findFragmentByTag("boss_buy_1");
        yfhFragment = fragmentManager.findFragmentByTag("boss_buy_2");
        dfkFragment = fragmentManager.findFragmentByTag("boss_buy_3");
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.msc_jinhuodingdangl));
        tv_boss_storage_all = (TextView) findViewById(R.id.tv_boss_storage_all);
        tv_boss_storage_wfh = (TextView) findViewById(R.id.tv_boss_storage_wfh);
        tv_boss_storage_yfh = (TextView) findViewById(R.id.tv_boss_storage_yfh);
        tv_boss_storage_dfk = (TextView) findViewById(R.id.tv_boss_storage_dfk);

    }

    @Override
    protected void bindEvent() {
        btn_back.setOnClickListener(this);
        tv_boss_storage_all.setOnClickListener(this);
        tv_boss_storage_wfh.setOnClickListener(this);
        tv_boss_storage_yfh.setOnClickListener(this);
        tv_boss_storage_dfk.setOnClickListener(this);
        // Tab 0 opens on every creation, including after recreation, where any restored fragments
        // are hidden and tab 0 is shown.
        setTabFragment(0);
    }


    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index
     * 每个tab页对应的下标（0到3）。
     */
    private void setTabFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Colors are reset and every existing fragment is hidden before the chosen one is added or
        // shown, so after the commit only one fragment is visible and only one label is
        // highlighted.
        updateColor();
        hideFragments(transaction);

        // An index outside 0 to 3 matches no case: all labels stay reset, all fragments stay
        // hidden, and the commit leaves the container showing nothing.
        switch (index) {
            case 0:
                tv_boss_storage_all.setTextColor(getResources().getColor(R.color.confirm_mormal));
                // A fragment is built and added on first selection and shown afterwards, and the
                // string passed matches the tab index.
                if (allFragment == null) {
                    allFragment = BossBuyFragment.newInstance("0");
                    transaction.add(R.id.rl_boss_storage_content, allFragment, "boss_buy_0");
                } else {
                    transaction.show(allFragment);
                }
                break;
            case 1:
                tv_boss_storage_wfh.setTextColor(getResources().getColor(R.color.confirm_mormal));
                if (wfhFragment == null) {
                    wfhFragment = BossBuyFragment.newInstance("1");
                    transaction.add(R.id.rl_boss_storage_content, wfhFragment, "boss_buy_1");
                } else {
                    transaction.show(wfhFragment);
                }
                break;
            case 2:
                tv_boss_storage_yfh.setTextColor(getResources().getColor(R.color.confirm_mormal));
                // Example: with tab 0 open, the first tap on tv_boss_storage_yfh hides allFragment
                // and adds a new fragment tagged boss_buy_2; a later tap finds yfhFragment set and
                // only shows it again.
                if (yfhFragment == null) {
                    yfhFragment = BossBuyFragment.newInstance("2");
                    transaction.add(R.id.rl_boss_storage_content, yfhFragment, "boss_buy_2");
                } else {
                    transaction.show(yfhFragment);
                }
                break;
            case 3:
                tv_boss_storage_dfk.setTextColor(getResources().getColor(R.color.confirm_mormal));
                if (dfkFragment == null) {
                    dfkFragment = BossBuyFragment.newInstance("3");
                    transaction.add(R.id.rl_boss_storage_content, dfkFragment, "boss_buy_3");
                } else {
                    transaction.show(dfkFragment);
                }
                break;
        }
        // commit schedules the transaction rather than running it at once, so the hides, add and
        // show take effect together.
        transaction.commit();
    }

    /**
     * 隐藏所有已创建的Fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Hiding keeps each fragment and its state in the manager, unlike remove, so returning to
        // a tab shows the same instance.
        if (allFragment != null) {
            transaction.hide(allFragment);
        }
        if (wfhFragment != null) {
            transaction.hide(wfhFragment);
        }
        if (yfhFragment != null) {
            transaction.hide(yfhFragment);
        }
        if (dfkFragment != null) {
            transaction.hide(dfkFragment);
        }
    }

    /**
     * 重置tab字体颜色
     */
    private void updateColor() {
        tv_boss_storage_all.setTextColor(getResources().getColor(R.color.title_text));
        tv_boss_storage_wfh.setTextColor(getResources().getColor(R.color.title_text));
        tv_boss_storage_yfh.setTextColor(getResources().getColor(R.color.title_text));
        tv_boss_storage_dfk.setTextColor(getResources().getColor(R.color.title_text));
    }

    @Override
    public void onClick(View v) {
        // Back closes the activity; each label maps to the tab index whose fragment was created
        // with that index as its string argument.
        if (v.getId() == R.id.btn_back) {
            finish();

        } else if (v.getId() == R.id.tv_boss_storage_all) {
            setTabFragment(0);
        } else if (v.getId() == R.id.tv_boss_storage_wfh) {
            setTabFragment(1);
        } else if (v.getId() == R.id.tv_boss_storage_yfh) {
            setTabFragment(2);
        } else if (v.getId() == R.id.tv_boss_storage_dfk) {
            setTabFragment(3);
        }
    }
}
