/*
 * Hosts the app's preference screen in a fragment and finishes when the toolbar's home arrow is
 * pressed. It adds itself to MyApplication.instance.activities in onCreate and removes itself in
 * onDestroy, so the list holds it only while it is alive.
 */
package com.taldafen.read;

import androidx.preference.PreferenceFragmentCompat;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.taldafen.read.common.MyApplication;

public class SettingsActivity extends AppCompatActivity {

    public SettingsActivity.SettingsFragment settingsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        MyApplication.instance.activities.add(this);
        settingsFragment = new SettingsActivity.SettingsFragment();

        // replace puts the fragment into the R.id.settings container. It is done on every
        // onCreate, including when the activity is recreated.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings, settingsFragment)
                .commit();

        ActionBar actionBar = getSupportActionBar();
        // The home arrow is only turned on when the theme provides an action bar.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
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
        // The home arrow closes the screen. Other items go to the default handling.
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
    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.root_preferences);
        }
    }
}
