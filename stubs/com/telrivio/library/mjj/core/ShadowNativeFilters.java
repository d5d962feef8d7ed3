// Plain stand-in for the native library "filters" (it can't be had here), as a Robolectric shadow
// of NativeFilters listed in robolectric.properties: every filter's fragment shader reads the
// varying TexCoordOut and passes the texture's colour through (the GL views here draw no filters).
package com.telrivio.library.mjj.core;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NativeFilters.class, isInAndroidSdk = false)
public class ShadowNativeFilters {

	@Implementation
	protected static String getRS(Context context, int filter) {
		return BaseGLRenderer.PASS_FRAGMENT_SHADER;
	}
}
