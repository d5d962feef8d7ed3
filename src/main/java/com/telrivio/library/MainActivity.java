/*
 * An empty activity that only runs the platform's default creation.
 */
package com.telrivio.library;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
