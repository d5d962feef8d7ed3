/*
 * Package-private holder with one TextView field and no methods.
 */
package com.telrivio.library.member.adapter;

import android.widget.TextView;

class MyHolder {
	TextView tv_content;
}
