/*
 * Adds nothing to the platform MediaController; it only passes the context on.
 */
package com.evnenor.phone.boss.myclass.loadvideo;

import android.content.Context;
import android.widget.MediaController;

public class IMediaController extends MediaController {
	
	public IMediaController(Context context) {
		super(context);
	}
}
