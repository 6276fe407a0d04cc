package com.taldafen.read;

import a.b.k.j;
import a.k.a.k;
import a.k.a.s;
import a.o.f;

import android.os.Bundle;
import android.view.MenuItem;

import com.taldafen.read.common.MyApplication;

/**
 * Hosts SettingsFragment and registers itself in MyApplication's activity list.
 */
public class SettingsActivity extends j {

    public SettingsActivity.SettingsFragment settingsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        MyApplication.instance.activities.add(this);
        settingsFragment = new SettingsActivity.SettingsFragment();

        k fragmentManager = (k) f();
        // Adds the fragment to R.id.settings with no tag and commits; the final argument 2 is
        // passed as shown.
        s fragmentTransaction = new a.k.a.a_2(fragmentManager);
        fragmentTransaction.a(R.id.settings, settingsFragment, null, 2);
        fragmentTransaction.a();

        a.b.k.a_2 actionBar = i();
        if (actionBar != null) {
            // Enables the home button, which onOptionsItemSelected handles by finishing the
            // activity.
            actionBar.c(true);
        }
    }

    @Override
    public void onDestroy() {
        MyApplication.instance.activities.remove(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The speech rate of each spoken part, stored as "speed_" + DisplayPart name, where TtsReader
     * reads it.
     */
    public static class SettingsFragment extends f {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.root_preferences);
        }
    }
}
