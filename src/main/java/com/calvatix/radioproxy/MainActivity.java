/*
 * Starts CoreService with the start action and closes at once, so the activity never shows any UI
 * of its own.
 */
package com.calvatix.radioproxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, CoreService.class);
        intent.setAction("action.start.launcher");
        startService(intent);
        finish();
    }
}
