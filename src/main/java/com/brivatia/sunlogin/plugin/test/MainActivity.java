/*
 * Test activity that only performs the base Activity creation.
 */
package com.brivatia.sunlogin.plugin.test;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
