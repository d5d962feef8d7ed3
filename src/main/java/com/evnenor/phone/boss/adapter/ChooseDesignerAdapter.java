package com.evnenor.phone.boss.adapter;

import android.content.Context;

/**
 * The designer list of ChooseDesigner: the same rows as the cashier list's designer dropdown.
 */
public class ChooseDesignerAdapter extends CashierDesignerAdapter {

	public ChooseDesignerAdapter(Context context) {
		super(context);
	}
}
