/*
 * Forwards a launch to MainActivity by copying the incoming intent's data URI onto a new intent,
 * then finishes at once. It stays in the application's activity list only while it is alive.
 */
package com.taldafen.read;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taldafen.read.common.MyApplication;

public class UriLaunchActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.instance.activities.add(this);
        Intent intent = new Intent(UriLaunchActivity.this,
                MainActivity.class);
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        MyApplication.instance.activities.remove(this);
        super.onDestroy();
    }
}
