/*
 * Shows the consent screen: the app's version name, links to the privacy policy and user agreement
 * pages, and agree and reject buttons whose choice goes back to the caller as the activity result.
 * The check box turns the agree button on and off. Agreeing stores false under the "first" key in
 * the default shared preferences before finishing, while rejecting leaves that flag alone. The
 * activity adds itself to the application's activity list in onCreate and removes itself in
 * onDestroy.
 */
package com.taldafen.read.ui;

import androidx.appcompat.app.AppCompatActivity;
import app.common.base.util.AppUtils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.taldafen.read.H5Activity;
import com.taldafen.read.R;
import com.taldafen.read.common.MyApplication;

public class AgreementActivity extends AppCompatActivity{

    public Button agreeButton;
    public Button rejectButton;
    public TextView versionText;
    public TextView moreText;
    public TextView serviceProtocolText;
    public CheckBox agreeCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy, so the shared list does not keep this screen after
        // it is destroyed.
        MyApplication.instance.activities.add(this);
        setContentView(R.layout.activity_agreement);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        agreeButton = (Button)findViewById(R.id.buttonAgree);
        rejectButton = (Button)findViewById(R.id.buttonReject);
        versionText = (TextView)findViewById(R.id.textViewVersion);
        moreText = (TextView)findViewById(R.id.textViewMore);
        serviceProtocolText = (TextView)findViewById(R.id.textViewServiceProtocol);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkBox);
        // The label is built from the installed package's versionName.
        versionText.setText("版本:" + AppUtils.getPackageInfo(this).versionName);
        agreeCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Clickable and enabled both follow the check box, so unticking it blocks agreeing
                // again.
                agreeButton.setClickable(isChecked);
                agreeButton.setEnabled(isChecked);
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any code that reads the "first" flag must use the same default preferences of
                // the application context. commit writes synchronously, so the flag is saved
                // before the result reaches the caller.
                final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext);
                final SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("first",false);
                editor.commit();
                // RESULT_OK tells the starting activity that the terms were accepted; the reject
                // button returns RESULT_CANCELED instead.
                setResult(RESULT_OK);
                finish();
            }
        });
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both links open H5Activity and pass the page title and address as the extras
                // "title" and "url".
                Intent intent = new Intent(AgreementActivity.this, H5Activity.class);
                intent.putExtra("title","隐私政策");
                intent.putExtra("url","https://app.example/static/privacy_policy.html");
                startActivity(intent);
            }
        });
        serviceProtocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AgreementActivity.this, H5Activity.class);
                intent.putExtra("title","用户协议");
                intent.putExtra("url","https://app.example/static/service_protocol.html");
                startActivity(intent);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the result code before the default handling.
        Log.e("NSTALL_REQUEST", "resultCode:"+resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        MyApplication.instance.activities.remove(this);
        super.onDestroy();
    }
}
