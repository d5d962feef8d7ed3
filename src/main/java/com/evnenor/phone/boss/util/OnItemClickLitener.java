/*
 * Callback for a tap on a list item, passing the tapped view and its position.
 */
package com.evnenor.phone.boss.util;

import android.view.View;

public interface OnItemClickLitener {
	void onItemClick(View view, int position);
}
