/*
 * Shows four tabs of stored-value orders, each backed by its own BossBillFragment placed in one
 * shared content container. onCreate inflates the layout. initUI looks up the views and any
 * fragments the fragment manager already holds under the four tab tags. bindEvent wires the clicks
 * and opens tab 0. Each later label click goes through onClick to setTabFragment, which recolors
 * the labels and hides every held fragment before it shows or adds the chosen one in a single
 * transaction. The four fragment fields are shared state: null means that tab has not been added
 * yet.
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
import com.telrivio.library.mstore.fragment.BossBillFragment;

/**
 * 掌柜储值订单
 * 
 */
public class MStoreBossStorageUI extends BaseActivity implements
        View.OnClickListener {

    private ImageButton btn_back;
    private TextView tv_title;
    private TextView tv_boss_storage_all, tv_boss_storage_dbh,
            tv_boss_storage_done, tv_boss_storage_dfh;
    private FragmentManager fragmentManager;
    /**
     * One fragment per tab, in tab order 0 to 3. Each is created on first selection and then kept,
     * so switching tabs shows the same instance again instead of rebuilding it.
     */
    private Fragment allFragment, dbhFragment, ywcFragment, dfhFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mstore_boss_storageui);

        initUI();
        bindEvent();
    }

    @Override
    protected void initUI() {
        fragmentManager = getSupportFragmentManager();
        // Looking fragments up by the same tags used when adding them picks up instances the
        // manager has restored, for example after the activity is recreated. Without this, a fresh
        // instance would be added on top of the restored one.
        allFragment = fragmentManager.findFragmentByTag("tab_all");
        dbhFragment = fragmentManager.findFragmentByTag("tab_dbh");
        ywcFragment = fragmentManager.findFragmentByTag("tab_ywc");
        dfhFragment = fragmentManager.findFragmentByTag("tab_dfh");
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);

        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.msc_quanbudd));

        tv_boss_storage_all = (TextView) findViewById(R.id.tv_boss_storage_all);
        tv_boss_storage_dbh = (TextView) findViewById(R.id.tv_boss_storage_dbh);
        tv_boss_storage_done = (TextView) findViewById(R.id.tv_boss_storage_done);
        tv_boss_storage_dfh = (TextView) findViewById(R.id.tv_boss_storage_dfh);

        // Only the fourth tab label has its visibility set in code; the other three keep whatever
        // the layout gives them.
        tv_boss_storage_dfh.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindEvent() {
        btn_back.setOnClickListener(this);
        tv_boss_storage_all.setOnClickListener(this);
        tv_boss_storage_dbh.setOnClickListener(this);
        tv_boss_storage_done.setOnClickListener(this);
        tv_boss_storage_dfh.setOnClickListener(this);

        // This runs after the listeners are set and after initUI has set fragmentManager and the
        // labels, both of which setTabFragment needs. It makes tab 0 the one shown on entry.
        setTabFragment(0);
    }

    /**
     * Switches to tab index 0 to 3 in one transaction: reset all tab colors, hide the held
     * fragments, then show the chosen tab's BossBillFragment (adding it on first open) and highlight its label. Any
     * other index only resets colors and hides fragments, then commits.
     */
    private void setTabFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Resetting all four labels first means that, after the switch, only the chosen label
        // carries the highlight color.
        updateColor();

        // Hiding every held fragment before showing one keeps at most one tab visible in the
        // shared container. If this step were skipped, tabs opened earlier would stay visible
        // under the new one.
        hideFragments(transaction);

        switch (index) {
        case 0:
            tv_boss_storage_all.setTextColor(getResources().getColor(
                    R.color.confirm_mormal));
            // all
            // The first selection adds a new instance; later selections show the held one.
            if (allFragment == null) {
                // Each tab passes its own string to newInstance: "" for tab 0 and "1" to "3" for
                // the others. The tag given to add must match the one looked up in initUI.
                allFragment = BossBillFragment.newInstance("");
                transaction.add(R.id.rl_boss_storage_content, allFragment, "tab_all");
            } else {
                transaction.show(allFragment);
            }
            break;
        case 1:
            tv_boss_storage_dbh.setTextColor(getResources().getColor(
                    R.color.confirm_mormal));
            // dbh
            if (dbhFragment == null) {
                dbhFragment = BossBillFragment.newInstance("1");
                transaction.add(R.id.rl_boss_storage_content, dbhFragment, "tab_dbh");
            } else {
                transaction.show(dbhFragment);
            }
            break;
        case 2:
            tv_boss_storage_done.setTextColor(getResources().getColor(
                    R.color.confirm_mormal));
            // done
            if (ywcFragment == null) {
                ywcFragment = BossBillFragment.newInstance("2");
                transaction.add(R.id.rl_boss_storage_content, ywcFragment, "tab_ywc");
            } else {
                transaction.show(ywcFragment);
            }
            break;
        case 3:
            tv_boss_storage_dfh.setTextColor(getResources().getColor(
                    R.color.confirm_mormal));
            // dfh
            if (dfhFragment == null) {
                dfhFragment = BossBillFragment.newInstance("3");
                transaction.add(R.id.rl_boss_storage_content, dfhFragment, "tab_dfh");
            } else {
                transaction.show(dfhFragment);
            }
            break;
        default:
            break;
        }

        transaction.commit();
    }

    /**
     * A null field belongs to a tab that was never opened and is not in the manager yet, so it is
     * skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (allFragment != null) {
            transaction.hide(allFragment);
        }
        if (dbhFragment != null) {
            transaction.hide(dbhFragment);
        }
        if (ywcFragment != null) {
            transaction.hide(ywcFragment);
        }
        if (dfhFragment != null) {
            transaction.hide(dfhFragment);
        }
    }

    private void updateColor() {
        tv_boss_storage_all.setTextColor(getResources().getColor(
                R.color.title_text));
        tv_boss_storage_dbh.setTextColor(getResources().getColor(
                R.color.title_text));
        tv_boss_storage_done.setTextColor(getResources().getColor(
                R.color.title_text));
        tv_boss_storage_dfh.setTextColor(getResources().getColor(
                R.color.title_text));
    }

    @Override
    public void onClick(View v) {
        // The label ids map to the same indexes, 0 to 3, that setTabFragment switches on. The back
        // button simply finishes the activity.
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.tv_boss_storage_all) {
            setTabFragment(0);
        } else if (v.getId() == R.id.tv_boss_storage_dbh) {
            setTabFragment(1);
        } else if (v.getId() == R.id.tv_boss_storage_done) {
            setTabFragment(2);
        } else if (v.getId() == R.id.tv_boss_storage_dfh) {
            setTabFragment(3);
        }
    }

}
