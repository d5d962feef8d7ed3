/*
 * Hosts three tab fragments under a RadioGroup and switches between them with hide and show rather
 * than replace, so each tab keeps its views and state. onCheckedChanged maps the checked button to
 * an index. showTab then creates, tags and adds that fragment the first time it is picked, and
 * afterwards only toggles visibility. A static instance lets other code reach the live activity,
 * for example to open the re-login dialog. The IsMainActivity preference records whether it is in
 * the foreground.
 */
package com.evnenor.phone.boss.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.telrivio.library.activity.ActivityManager;
import com.telrivio.library.activity.BaseActivity;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.fragment.FragmentHome;
import com.evnenor.phone.boss.fragment.FragmentMy;
import com.evnenor.phone.boss.util.SharedPregerencesUtils;

/**
 * The home screen after login: the tab bar and the tab fragments it shows.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Set in onCreate and cleared in onDestroy; null when no MainActivity exists.
	 */
	private static MainActivity instance;

	private RadioGroup rg_tab;
	private final Fragment[] tabs = new Fragment[3];
	/**
	 * Index of the visible tab; it stays -1 until the first showTab, and that value is what
	 * triggers the recovery pass there.
	 */
	private int current = -1;

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_main);
		initUI();
		bindEvent();
		showTab(0);
	}

	@Override
	protected void initUI() {
		rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
	}

	@Override
	protected void bindEvent() {
		rg_tab.setOnCheckedChangeListener(this);
	}

	/**
	 * Index 0 is home, 1 member and 2 my; any other index gets an empty Fragment, though showTab
	 * is only called here with 0 to 2.
	 */
	private Fragment createTab(int index) {
		switch (index) {
		case 0:
			return new FragmentHome();
		case 1:
			return new com.evnenor.phone.boss.fragment.FragmentMember();
		case 2:
			return new FragmentMy();
		default:
			return new Fragment();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Unknown ids fall through and leave the current tab as it is.
		switch (checkedId) {
		case R.id.rb_home:
			showTab(0);
			break;
		case R.id.rb_member:
			showTab(1);
			break;
		case R.id.rb_my:
			showTab(2);
			break;
		default:
			break;
		}
	}

	private void showTab(int index) {
		// Reselecting the visible tab builds no transaction.
		if (index == current) {
			return;
		}
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			transaction.hide(tabs[current]);
		} else {
			// On the first call, fragments the manager restored after recreation are found by
			// their tab tag and put back into the array. All but the requested one are hidden, so
			// restored tabs do not stack over each other and are not added twice.
			for (int i = 0; i < tabs.length; i++) {
				tabs[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
				if (tabs[i] != null && i != index) {
					transaction.hide(tabs[i]);
				}
			}
		}
		// Example: the first tap on member with home visible hides tabs[0], finds tabs[1] null,
		// creates it and adds it under tag "tab1"; a later tap only calls show.
		if (tabs[index] == null) {
			tabs[index] = createTab(index);
			transaction.add(R.id.fl_content, tabs[index], "tab" + index);
		} else {
			transaction.show(tabs[index]);
		}
		// Commits even after the activity state has been saved, instead of throwing.
		transaction.commitAllowingStateLoss();
		current = index;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is true only between onResume and onPause.
		SharedPregerencesUtils.putBoolean(this, "IsMainActivity", true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SharedPregerencesUtils.putBoolean(this, "IsMainActivity", false);
	}

	/** The account logged in on another device: only a new login goes on. */
	public void showDialogReLogin() {
		// Not cancelable, so the dialog can only be left through its button.
		new AlertDialog.Builder(this).setTitle(R.string.relogin_title).setMessage(R.string.relogin_message)
				.setCancelable(false)
				.setPositiveButton(R.string.relogin_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The stored autologin flag is cleared first, then the library's activity
						// stack is cleared before Login starts.
						SharedPregerencesUtils.putBoolean(MainActivity.this, "autologin", false);
						ActivityManager.getInstance().clearStack();
						startActivity(new Intent(MainActivity.this, Login.class));
					}
				}).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the field only if no newer MainActivity has already replaced it, since a new
		// instance's onCreate can run before the old one's onDestroy.
		if (instance == this) {
			instance = null;
		}
	}
}
