/*
 * Hosts the main reading screen: tabs over a ViewPager of ArticleFragment pages, with a text
 * search field, a hold-to-talk voice search button, a marks filter, sync and settings links, and a
 * WeChat share popup. onCreate wires the views and listeners once. On each return to the screen,
 * onResume first sends a first-time user to the agreement screen. Once past it, onResume sets up
 * WeChat once, takes a wake lock, starts a new TextToSpeech engine on the TtsReader, reloads the
 * saved marks and checks that a notebook is set and synced. onPause releases the wake lock and
 * onStop shuts the engine down, while the static instance field and the playingState LiveData let
 * listeners and other classes reach this screen's state.
 */
package com.taldafen.read;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import app.common.base.util.AppUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.ui.handlers.CombinedReadClickListener;
import app.ui.handlers.LogTouchListener;
import app.ui.handlers.ReadClickListener;
import app.errorreport.ErrorReporter;
import app.net.DisplayPart;
import app.reader.ArticleFragment;
import app.reader.ArticlePagerAdapter;
import app.search.ArticleSearch;
import app.search.Gender;
import app.speech.TtsReader;
import app.sync.NoteStore;
import app.version.AppUpdateChecker;

import com.taldafen.read.common.MyApplication;
import com.taldafen.read.ui.AgreementActivity;
import com.taldafen.read.vo.ConfigNote;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import jackmego.com.jieba_android.JiebaSegmenter;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class MainActivity extends AppCompatActivity {
	/**
	 * Set in onCreate to the latest created activity; the listeners below reach pagerAdapter,
	 * tabLayout and ttsManager through it.
	 */
	public  static MainActivity instance;

    public Intent speechIntent;

	public TtsReader ttsManager;
	public ViewPager viewPager;

	public Button searchButton;
	public Button shareButton;
	public Button textSearchButton;
	public CheckedTextView markCheckBox;
	public TextView syncText;

	/**
	 * A new lock is taken in each onResume and released in onPause.
	 */
	public PowerManager.WakeLock wakeLock;
	/**
	 * Registered once, when wxApi is first created in onResume; onDestroy unregisters it only if
	 * it was set.
	 */
	public BroadcastReceiver wxRefreshReceiver;
	public TabLayout tabLayout;
	public ArticlePagerAdapter pagerAdapter;
	public TextView speedText;
	public TextView myText;
	public EditText searchEdit;
	public IWXAPI wxApi;

	public ImageView playImage;

	/**
	 * true shows the play drawable and false the pause drawable; the observer in onCreate hides
	 * the icon whenever the selected group has no articles.
	 */
	public MutableLiveData<Boolean> playingState = new MutableLiveData<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before any view; the TextToSpeech engine it drives is made later, in onResume.
		ttsManager = new TtsReader();
		setContentView(R.layout.activity_main);
		MyApplication.instance.activities.add(this);

		instance = this;
		shareButton = findViewById(R.id.buttonShare);

		speedText = findViewById(R.id.textViewSpeed);

		syncText = findViewById(R.id.textViewSync);
		searchButton = findViewById(R.id.buttonSearch);
		textSearchButton = findViewById(R.id.buttonTextSearch);
		searchEdit = findViewById(R.id.searchWords);

		markCheckBox = findViewById(R.id.checkedMark);
		myText = findViewById(R.id.textViewMy);
		playImage = findViewById(R.id.imagePlay);

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupShareWindow(v);
			}
		});

		markCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the check by hand and reloads notes: unchecked passes null to
				// NoteStore.load, checked passes the marks set read in onResume. The pager is then
				// refreshed and the first tab selected.
				Set<String> markFilter = null;
				if( markCheckBox.isChecked()) {
					markCheckBox.setChecked(false);
					markCheckBox.setTextColor(Color.GRAY);
				}
				else {
					markCheckBox.setChecked(true);
					markCheckBox.setTextColor(Color.RED);
					markFilter = marks;
				}
				NoteStore.load(markFilter);
				MainActivity.instance.pagerAdapter.notifyDataSetChanged();
				MainActivity.instance.tabLayout.getTabAt(0).select();
			}
		});

		syncText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.startSync(instance);
			}
		});

		speedText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.startActivity(new Intent("android.intent.action.appread.SettingActivity"));
			}
		});

		searchButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// 检查该权限是否已经获取
				int i = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.RECORD_AUDIO);

				// 权限是否已经 授权 GRANTED---授权
				if (i != PackageManager.PERMISSION_GRANTED) {
					// 如果没有授予该权限，就去提示用户请求
					ActivityCompat.requestPermissions(MainActivity.this,new String[]{Manifest.permission.RECORD_AUDIO},100);
					// Asks for the microphone with code 100 and drops this touch, so the user must
					// press again after granting; permission results go to
					// onRequestPermissionsResult, not to onActivityResult, which also checks 100.
					return false;
				}

				// The recognizer is null until TtsReader has set it up.
				if( ttsManager.recognizer == null) {
					AppUtils.showToast(MainActivity.this,"TTS引擎正在启动或启动失败，请稍候...");
					return false;
				}
				try {
					// Press and hold: DOWN stops any speech, cancels a recognition in progress and
					// starts a new one, while UP or CANCEL stops listening so the recognizer can
					// finish with what it heard.
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						ttsManager.tts.stop();
						speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
						speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
						speechIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
						// Asks for up to 3 candidates and for partial results while the user
						// speaks, in Chinese.
						speechIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
						speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.CHINESE.toLanguageTag());

						ttsManager.recognizer.cancel();
						ttsManager.recognizer.startListening(speechIntent);
						searchButton.setText("。 。 。");
					} else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
						ttsManager.recognizer.stopListening();
						searchButton.setText("按住 说话");
					} else {
						// Other actions, such as moves, are ignored.
						return false;
					}
				}
				catch ( Exception e) {
					e.printStackTrace();
					ErrorReporter.reportError(e.getMessage(),null);
				}
				// Returns false on every path, so the button's own touch handling still runs; a
				// thrown error is reported and the touch dropped.
				return false;
			}
		});

		textSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setCursorVisible(false);
				String	words = searchEdit.getText().toString();
				// The raw text goes to ArticleSearch.search as is, even when empty.
				ArticleSearch.search(words);

				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			}
		});

		searchEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setCursorVisible(true);
			}
		});

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// IME_NULL arrives for a hardware Enter; each of these runs the same search as the
				// button.
				if ( actionId == EditorInfo.IME_NULL
				||   actionId == EditorInfo.IME_ACTION_DONE
				||   actionId == EditorInfo.IME_ACTION_SEND
				||   (keyEvent != null &&keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {//修改回车键功能

					searchEdit.clearFocus();
					Log.d("111", "检测到回车键");
					textSearchButton.callOnClick();
				}
				// Every editor action is consumed, including unmatched ones, so the keyboard's
				// default action never runs.
				return true;
			}
		});

		myText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent = new Intent("com.taldafen.action.MyActivity");
                startActivity(intent);
			}
		});

		viewPager = findViewById(R.id.view_pager);
		pagerAdapter = new ArticlePagerAdapter(this,getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				ArticleFragment articleFragment = (ArticleFragment) pagerAdapter.instantiateItem(viewPager, page);
				articleFragment.articleIndex = -1;
				// A pending pageTitle is spoken once, only when page 0 is selected, and then
				// cleared. Otherwise the title of the NoteStore group at the page's index is
				// spoken, so pages and groups must keep the same order.
				if( page == 0 && ArticlePagerAdapter.pageTitle != null){
					MainActivity.instance.ttsManager.speak(Gender.man,DisplayPart.TITLE, 0, ArticlePagerAdapter.pageTitle, null,null);
					ArticlePagerAdapter.pageTitle = null;
				}
				else
					MainActivity.instance.ttsManager.speak(Gender.man,DisplayPart.TITLE, 0, NoteStore.getInstance().groups.get(page).getTitle(), null,null);
				// Posting true switches the icon to the play drawable through the observer below.
				playingState.postValue(true);

				ArticlePagerAdapter.currentFragment = articleFragment;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
		};
		viewPager.addOnPageChangeListener(pageListener);

		tabLayout = (TabLayout)findViewById(R.id.tabs);
		// Tabs take their titles from the adapter and stay in step with the pager both ways, so
		// selecting tab 0 in the marks listener also moves the pager.
		tabLayout.setupWithViewPager(viewPager);

		playingState.observe( this, new Observer() {
			@Override
			public void onChanged(Object value) {
				Boolean playing = (Boolean) value;
				// The selected tab index is used as the group index; an empty group hides the icon
				// whatever the value. Only true or false may be posted, since the value is
				// unboxed.
				if( NoteStore.getInstance().groups.get(tabLayout.getSelectedTabPosition()).getArticleList().size() == 0)
					playImage.setVisibility(View.INVISIBLE);
				else {
					playImage.setVisibility(View.VISIBLE);
					if( playing)
						playImage.setBackgroundResource(android.R.drawable.ic_media_play);
					else
						playImage.setBackgroundResource(android.R.drawable.ic_media_pause);
				}
			}
		});

		//去掉分享按钮
        if( Build.VERSION.SDK_INT>=Build.VERSION_CODES.R)
            shareButton.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onDestroy() {
		// The engine is shut down and dropped only if onResume marked it busy.
		if (ttsManager != null && ttsManager.busy) {
			if (ttsManager.tts != null) {
				ttsManager.tts.stop();
				ttsManager.tts.shutdown();
				ttsManager.tts = null;
			}
		}
		if (wxRefreshReceiver != null) {
			unregisterReceiver(wxRefreshReceiver);
		}
		MyApplication.instance.activities.remove(this);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The wake lock taken on resume is let go once the screen is left.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Until the "first" preference is stored as false, each resume opens AgreementActivity and
		// skips every other step. A cancel result for code 100 then finishes this activity in
		// onActivityResult.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext);
		boolean isFirst = prefs.getBoolean("first", true);
		if( isFirst) {
			Intent intent = new Intent(this, AgreementActivity.class);
			startActivityForResult(intent, 100);
			return;
		}

		// wxApi stays null until the first resume past the agreement, so WeChat registration, the
		// refresh receiver and Jieba setup run once per activity instance. The receiver registers
		// the app again when WeChat broadcasts its refresh action.
		if( wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
			registerReceiver(wxRefreshReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					wxApi.registerApp("YOUR_WECHAT_APP_ID");
				}
			}, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

			JiebaSegmenter.init(getApplicationContext());
		}

		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// A partial wake lock keeps the CPU running while the screen is off; each resume makes a
		// new one, and onPause released the last.
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AppRead:MyWakelockTag");
		wakeLock.acquire();

		Log.i("MainActivity","初始tts");
		ttsManager.context = this;
		// TtsReader is both the engine's init listener and its utterance progress listener; busy
		// marks that an engine was started and is read by isReady, onStop and onDestroy.
		ttsManager.tts = new TextToSpeech(MainActivity.this, ttsManager);

		ttsManager.tts.setPitch(1f);
		ttsManager.tts.setOnUtteranceProgressListener(ttsManager);

		ttsManager.busy = true;

		SharedPreferences preferences = MyApplication.appContext.getSharedPreferences("marks",Context.MODE_PRIVATE);
		// Reloaded on each resume from the "marks" preferences and empty if none are stored; the
		// marks filter uses this set.
		marks = preferences.getStringSet("marks", new HashSet<String>());

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int displayHeight = dm.heightPixels;
		// The button is a tenth of the screen height: on a 2400 px tall screen it is 240 px.
		searchButton.setHeight((int)(displayHeight * 0.1));

		boolean isDebugMode = false;
		try {
			// Debug builds carry FLAG_DEBUGGABLE and skip the version check. Other builds check at
			// most once per activity instance, because statReported stays true.
			if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				isDebugMode = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if( ! isDebugMode && ! statReported){
			AppUpdateChecker.checkVersion(MainActivity.this, "READ");
			statReported = true;
		}

		//检查是否已有笔记本配置
		if( AppUtils.getCurrentNote() == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("尚未设置笔记本");
			builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					myText.callOnClick();
				}
			});

			builder.setNegativeButton("暂不", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.setNeutralButton("演示笔记本", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ConfigNote configNote = new ConfigNote();
					configNote.setNoteNo("10001000");
					configNote.setNotePwd("123456");
					configNote.setNoteName("演示笔记本");
					AppUtils.setCurrentNote(configNote);
					syncText.callOnClick();
				}
			});

			builder.show();
			return;
		}

		// A null noteNo in NoteStore means nothing was synced yet. A noteNo that differs from the
		// current notebook's means the notebook changed since the last sync, and both cases offer
		// to sync now.
		if( NoteStore.getInstance().noteNo == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("尚未同步文章");
			builder.setPositiveButton("现在同步", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					syncText.callOnClick();
				}
			});

			builder.setNegativeButton("暂不", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
		}
		else if (! NoteStore.getInstance().noteNo.equals(AppUtils.getCurrentNote().getNoteNo())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("笔记本已切换到【" + AppUtils.getCurrentNote().getNoteName() + "】");
			builder.setPositiveButton("现在同步", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					syncText.callOnClick();
				}
			});

			builder.setNegativeButton("暂不", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// onResume builds a new engine on the next return, so shutting this one down here pairs
		// with it.
		if (ttsManager != null && ttsManager.busy) {
			ttsManager.tts.stop();
			ttsManager.tts.shutdown();
		}
	}

	/** The share popup under the view. */
	public void popupShareWindow(View v) {
		// wxApi is created in onResume after the agreement; sharing needs WeChat installed and a
		// current notebook.
		if( ! wxApi.isWXAppInstalled()) {
			AppUtils.showToast(MainActivity.this,"您还未安装微信客户端");
			return;
		}

		if( AppUtils.getCurrentNote() == null) {
			AppUtils.showToast(MainActivity.this,"请先加载笔记本再分享");
			return;
		}

		String noteName = AppUtils.getCurrentNote().getNoteName();
		String noteNoAndPwd = "笔记本ID：" + AppUtils.getCurrentNote().getNoteNo() + "，密码：" + AppUtils.getCurrentNote().getNotePwd();

		View layout = LayoutInflater.from(MainActivity.this).inflate(R.layout.popup_share, null);
		RadioButton contentButton = layout.findViewById(R.id.radioButtonApp);
		RadioButton noteButton = layout.findViewById(R.id.radioButtonNote);

		TextView appText = layout.findViewById(R.id.textViewApp);
		appText.setText("点点朗读,文字合成语音的遥控朗读助记APP");
		TextView notText = layout.findViewById(R.id.textViewNote);
		notText.setText(noteName+"," + noteNoAndPwd);
		ImageView weixinButton = layout.findViewById(R.id.imageWeixin);
		ImageView penyouButton = layout.findViewById(R.id.imageWeixinMoments);

		// The two share icons get different listener classes but the same content radio button and
		// notebook texts.
		weixinButton.setOnClickListener(new ReadClickListener(MainActivity.this, contentButton, noteName, noteNoAndPwd));
		penyouButton.setOnClickListener(new CombinedReadClickListener(MainActivity.this, contentButton, noteName, noteNoAndPwd));

		// A focusable popup sized to its content, shown just below the share button.
		final PopupWindow popupWindow=new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new LogTouchListener(MainActivity.this));
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.light_gray));
		popupWindow.showAsDropDown(v);
	}

	/** Set up past the consent screen, with the speech engine started. */
	public boolean isReady() {
		// busy turns true only in onResume after the engine is created, so this is false before
		// the agreement is accepted or the first resume.
		return ttsManager.busy;
	}

	public ArticleFragment getPageAt(int step) {
		// Returns the fragment the adapter holds or creates for position step.
		return (ArticleFragment)pagerAdapter.instantiateItem(viewPager,step);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100&&resultCode==RESULT_CANCELED) {
			finish();
		}
	}

	/**
	 * Per instance, so a recreated activity runs the version check once more.
	 */
	public boolean statReported = false;
	public Set<String> marks = new HashSet<>();

	/**
	 * Sends a WeChat webpage message with the app favicon as a PNG thumbnail; scene picks the
	 * target, such as a chat or Moments.
	 */
	public static void shareToWeChat(MainActivity mainActivity, int scene, String webUrl, String title, String description) {
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = webUrl;
		WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = title;
		msg.description = description;
		Bitmap thumb = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.favicon);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.PNG, 100, stream);
		// The bitmap can be recycled here because its pixels are already compressed into the
		// stream.
		thumb.recycle();
		byte[] bytes = stream.toByteArray();
		try {
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		msg.thumbData = bytes;
		SendMessageToWX.Req request = new SendMessageToWX.Req();

		// The timestamp makes each transaction string distinct, so a response can be matched to
		// its request.
		request.transaction = "webpage" + System.currentTimeMillis();
		request.message = msg;
		request.scene = scene;
		mainActivity.wxApi.sendReq(request);
	}

}
