// Plain stand-in for the Umeng share SDK (the sharing platforms can't be reached here): the screen
// WeChat comes back to after a share; with no WeChat here there is nothing to take in, so it
// closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
