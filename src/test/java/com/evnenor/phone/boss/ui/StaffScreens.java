package com.evnenor.phone.boss.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.entity.BossInfo;
import com.evnenor.phone.boss.testsupport.TestApp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What the staff part's tests share: the seed's boss as a login leaves him, a record, a row's texts. */
final class StaffScreens {

	private StaffScreens() {
	}

	/** Waits for the activity the app starts next and returns its intent (to start it, or answer it). */
	static Intent next() {
		Intent[] next = new Intent[1];
		TestApp.runUntil(() -> (next[0] = TestApp.nextStarted()) != null);
		return next[0];
	}

	static BossInfo loginAsBoss() {
		BossInfo boss = ApplicationEx.getInstance().getBossInfo();
		boss.setUserId("boss01");
		boss.setGroupCode("G001");
		boss.setBranchId("1");
		boss.setBranchName("示范美发店");
		return boss;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** The texts of a view and its children, in layout order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
