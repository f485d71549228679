/*
 * Sets the shared DebugSettings.needInitLog flag to true when started, then finishes at once
 * without showing any content.
 */
package com.ellaza.android;

import android.app.Activity;
import android.os.Bundle;
import com.ellaza.android.config.DebugSettings;

public class LogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent();
        DebugSettings.needInitLog.set(true);
        finish();
    }
}
