/*
 * Runs the account screen: it shows the app version, the login state with nickname and avatar, and
 * the current note's name, and it opens static help and policy pages in H5Activity. Actions that
 * need a login go through startLoginForResult, which stores a code in pendingLoginAction and then
 * starts login with request 1000. onActivityResult refreshes the login view first and then runs
 * that action. Request codes 2000 (notes list) and 4000 (share note) come back here to refresh the
 * note name, and logout clears both the stored preference and AppUtils.loginResult.
 */
package com.taldafen.read;

import androidx.appcompat.app.AppCompatActivity;
import app.common.base.util.AppUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.handlers.HintRunnable;
import app.net.Callback;
import app.net.HttpUtil;
import com.alibaba.fastjson.TypeReference;

import com.taldafen.read.common.MyApplication;
import com.taldafen.read.vo.AppLoginResult;
import com.taldafen.read.vo.JsonResponse;

public class MyActivity extends AppCompatActivity {

    public TextView versionText;
    public TextView moreText;
    public TextView serviceProtocolText;
    public TextView disclaimerText;
    public TextView closeAccountText;
    public Button myNoteButton;
    public Button shareNoteButton;
    public LinearLayout faqLayout;
    public LinearLayout vipLayout;
    public LinearLayout myNotesLayout;
    public LinearLayout getControllerLayout;
    public ImageView headerImage;

    public TextView noteNameText;
    public TextView logonText;
    public TextView logoutText;

    // What to open after a successful login: 0 nothing, 1 notes list, 2 notes page, 3 membership page
    public Integer pendingLoginAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0 when the key is missing, so a restored screen that had no pending
        // action gets 0 (do nothing) rather than null.
        if (savedInstanceState != null) {
            pendingLoginAction = savedInstanceState.getInt("pendingLoginAction");
        }
        // Window features must be requested before setContentView adds content, so these two calls
        // cannot swap places.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my);

        getSupportActionBar().hide();

        // The label shows the package's versionName after the prefix, for example "版本：1.2" when
        // versionName is "1.2".
        versionText = (TextView) findViewById(R.id.textViewPayButton);
        versionText.setText("版本：" + AppUtils.getPackageInfo(this).versionName);

        moreText = (TextView) findViewById(R.id.textViewMore);
        serviceProtocolText = (TextView) findViewById(R.id.textViewServiceProtocol);
        disclaimerText = (TextView) findViewById(R.id.textViewDisclaimer);
        closeAccountText = (TextView) findViewById(R.id.textViewCloseAccount);

        myNoteButton = (Button) findViewById(R.id.buttonMyNote);
        shareNoteButton = (Button) findViewById(R.id.buttonShareNote);
        faqLayout = (LinearLayout) findViewById(R.id.linearLayoutLineFaq);

        logoutText = (TextView) findViewById(R.id.textViewLogout);
        logonText = (TextView) findViewById(R.id.textViewLogon);
        headerImage = (ImageView) findViewById(R.id.imageHeader);

        noteNameText = (TextView) findViewById(R.id.textViewNoteName);
        myNotesLayout = (LinearLayout) findViewById(R.id.linearLayoutMyNotes);
        vipLayout = (LinearLayout) findViewById(R.id.linearLayoutLineVip);
        getControllerLayout = (LinearLayout) findViewById(R.id.linearLayoutLineGetController);

        // Each static page opens in H5Activity, which is given a page title and a url as extras.
        faqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyActivity.this, H5Activity.class);
                intent.putExtra("title", "帮助");
                intent.putExtra("url", "https://service.example/static/help.html");
                startActivity(intent);
            }
        });

        // Without a login, this stores action 2 and starts login, so the notes web page opens once
        // login succeeds. With a login it opens the page at once.
        myNotesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.getLoginResult() == null) {
                    startLoginForResult(MyActivity.this, 2);
                    return;
                }
                MyActivity.handleMyNotesClick(MyActivity.this);
            }
        });

        // Same pattern as the notes row, but with action 3, so the membership page opens after a
        // successful login.
        vipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.getLoginResult() == null) {
                    startLoginForResult(MyActivity.this, 3);
                    return;
                }
                MyActivity.handleVipClick(MyActivity.this);
            }
        });

        disclaimerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyActivity.this, H5Activity.class);
                intent.putExtra("title", "免责声明");
                intent.putExtra("url", "https://service.example/static/disclaimer.html");
                startActivity(intent);
            }
        });

        getControllerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyActivity.this, H5Activity.class);
                intent.putExtra("title", "获得遥控器");
                intent.putExtra("url", "https://service.example/static/get_controller.html");
                startActivity(intent);
            }
        });

        // These run after every view is bound, because they write into noteNameText, logonText,
        // headerImage and the two account links.
        refreshLoginState();
        refreshNoteName();

        // Tapping the name starts login only when nobody is logged in. Action 0 means that after
        // login only the header is refreshed.
        logonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.getLoginResult() == null) {
                    startLoginForResult(MyActivity.this, 0);
                }
            }
        });

        // Closing the account does nothing without a login. Otherwise it asks for confirmation,
        // and only the "清除" button sends the request, which carries the user id and access token
        // in the query string.
        closeAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AppLoginResult login = AppUtils.getLoginResult();
                if (login == null) {
                    return;
                }
                AlertDialog.Builder AlertDialogBuilder = new AlertDialog.Builder(
                        MyActivity.this);
                AlertDialogBuilder.setTitle("关闭账户");
                AlertDialogBuilder.setMessage("清除账户下所有数据（可重新注册为新账户），确认吗？");
                AlertDialogBuilder.setPositiveButton("清除",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HttpUtil.get("https://service.example/app/pri/closeAccount?userId="
                                        + login.getUserId()
                                        + "&accessToken=" + login.getAccessToken(),
                                        new Callback() {
                                            @Override
                                            public void onSuccess(Object t) {
                                                JsonResponse jsonResponse = (JsonResponse) t;
                                                // The result is handed to HintRunnable on the UI
                                                // thread, which logs out locally on success.
                                                MyActivity.this.runOnUiThread(new HintRunnable(MyActivity.this, jsonResponse));
                                            }

                                            @Override
                                            public void onError(final String msg) {
                                                AppUtils.showMessage(MyActivity.this, "失败", msg);
                                            }
                                        }, new TypeReference<JsonResponse<String>>() {
                                        }
                                );
                            }
                        });
                AlertDialogBuilder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface v, int which) {
                                System.out.println("点了取消");
                            }
                        });
                AlertDialogBuilder.show();
            }
        });

        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout clears both the stored login and the in-memory copy AppUtils.loginResult; if either is
                // skipped, AppUtils.getLoginResult() could still return a login.
                SharedPreferences userDetails = MyApplication.appContext.getSharedPreferences("AppLoginResult", Context.MODE_PRIVATE);
                // putString with a null value removes the key. commit writes synchronously, so the
                // stored login is gone before the screen is refreshed.
                SharedPreferences.Editor editor = userDetails.edit();
                editor.putString("AppLoginResult", null);
                editor.commit();
                AppUtils.loginResult = null;

                // Refreshing after the clear hides the logout and close-account links and puts
                // "点击登录" and the anonymous avatar back.
                MyActivity.refreshAfterLogout(MyActivity.this);
            }
        });

        // The notes button uses action 1. After login, onActivityResult opens the native notes
        // list with request 2000, the same as a logged-in tap.
        myNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.getLoginResult() == null) {
                    startLoginForResult(MyActivity.this, 1);
                    return;
                }
                MyActivity.openMyNotesActivity(MyActivity.this);
            }
        });

        // The share screen is started with request 4000. Only a RESULT_OK from it makes
        // onActivityResult refresh the note name.
        shareNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(MyActivity.this, ShareNoteActivity.class);
                startActivityForResult(shareIntent, 4000);
            }
        });

        // The "more" link opens the privacy policy page.
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingIntent = new Intent(MyActivity.this, H5Activity.class);
                settingIntent.putExtra("title", "隐私政策");
                settingIntent.putExtra("url", "https://service.example/static/privacy_policy.html");
                startActivity(settingIntent);
            }
        });

        serviceProtocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingIntent = new Intent(MyActivity.this, H5Activity.class);
                settingIntent.putExtra("title", "用户协议");
                settingIntent.putExtra("url", "https://service.example/static/service_protocol.html");
                startActivity(settingIntent);
            }
        });
    }

    /**
     * Shows "未选择" when AppUtils has no current note, and otherwise that note's name.
     */
    public final void refreshNoteName() {
        if (AppUtils.getCurrentNote() == null) {
            noteNameText.setText("未选择");
        } else {
            noteNameText.setText(AppUtils.getCurrentNote().getNoteName());
        }
    }

    /**
     * Both account links use INVISIBLE rather than GONE, so they keep their layout space while
     * logged out.
     */
    public final void refreshLoginState() {
        AppLoginResult login = AppUtils.getLoginResult();
        boolean hasLogin = login != null;

        closeAccountText.setVisibility(hasLogin ? View.VISIBLE : View.INVISIBLE);
        logoutText.setVisibility(hasLogin ? View.VISIBLE : View.INVISIBLE);
        logonText.setText(hasLogin ? login.getNickName() : "点击登录");
        // The avatar is a Base64 string that is decoded to bytes and then to a bitmap. If decoding
        // throws, the error is logged and the previous image stays. A login without an avatar, or
        // no login at all, shows the anonymous drawable.
        if (hasLogin && login.getHeaderImage() != null) {
            try {
                byte[] decodedString = Base64.decode(login.getHeaderImage(), Base64.DEFAULT);
                Bitmap headerBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                headerImage.setImageBitmap(headerBitmap);
            } catch (Exception ex) {
                Log.e("MyActivity", ex.getMessage());
            }
        } else {
            headerImage.setImageResource(R.drawable.anonymous);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a set value is saved. A null Integer cannot be put into the Bundle.
        if (pendingLoginAction != null) {
            outState.putInt("pendingLoginAction", pendingLoginAction);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the login request. The pending action runs only after the login state is
        // refreshed, so the pages it opens can read the new login from AppUtils.getLoginResult().
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            refreshLoginState();
            // Unboxing: if pendingLoginAction were still null here this comparison would throw, so
            // login must only be started through startLoginForResult; a recreated screen restores it.
            if (pendingLoginAction == 0) {
                return;
            }

            // The codes are checked one by one, so exactly one page opens for 1, 2 or 3, and any
            // other code opens nothing.
            if (pendingLoginAction == 1) {
                MyActivity.openMyNotesActivity(this);
            }
            if (pendingLoginAction == 2) {
                openMyNotesWebPage();
            }
            if (pendingLoginAction == 3) {
                openMembershipWebPage();
            }
            // The code is set back to 0 after it runs, so the action runs once per login.
            pendingLoginAction = 0;
        } else if ((requestCode == 2000 || requestCode == 4000) && resultCode == RESULT_OK) {
            refreshNoteName();
        }
    }

    /**
     * Assumes a current login; login is dereferenced without a null check, so callers must check
     * AppUtils.getLoginResult() first.
     */
    public final void openMyNotesWebPage() {
        AppLoginResult login = AppUtils.getLoginResult();
        Intent myIntent = new Intent(MyActivity.this, H5Activity.class);
        myIntent.putExtra("title", "我的笔记本");
        myIntent.putExtra("url", "https://service.example/mis/index.html?userId="
                + login.getUserId() + "&accessToken=" + login.getAccessToken());
        startActivity(myIntent);
    }

    /**
     * Like openMyNotesWebPage, this needs a current login. It passes the user id and access token
     * to the membership page in the query string.
     */
    public final void openMembershipWebPage() {
        AppLoginResult login = AppUtils.getLoginResult();
        Intent myIntent = new Intent(MyActivity.this, H5Activity.class);
        myIntent.putExtra("title", "会员等级");
        myIntent.putExtra("url", "https://service.example/mis/buy.html?userId="
                + login.getUserId() + "&accessToken=" + login.getAccessToken());
        startActivity(myIntent);
    }

    /**
     * The field has to be set before the login screen starts, because onActivityResult reads it
     * when request 1000 returns. The login screen is found through an intent action string, not a
     * class.
     */
    public static void startLoginForResult(MyActivity myActivity, int pendingLoginAction) {
        myActivity.pendingLoginAction = pendingLoginAction;
        Intent intent = new Intent("com.taldafen.action.ui.login.LoginActivity");
        myActivity.startActivityForResult(intent, 1000);
    }

    /**
     * Request 2000 tells onActivityResult to refresh the note name when the list returns
     * RESULT_OK.
     */
    public static void openMyNotesActivity(MyActivity myActivity) {
        myActivity.startActivityForResult(new Intent("com.taldafen.action.MyNotesActivity"), 2000);
    }

    /**
     * These static helpers only forward to instance methods of the given activity.
     */
    public static void handleMyNotesClick(MyActivity myActivity) {
        myActivity.openMyNotesWebPage();
    }

    public static void handleVipClick(MyActivity myActivity) {
        myActivity.openMembershipWebPage();
    }

    public static void refreshAfterLogout(MyActivity myActivity) {
        myActivity.refreshLoginState();
    }
}
