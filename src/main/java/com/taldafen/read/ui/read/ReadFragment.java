/*
 * Builds the reading screen. onCreateView inflates the layout and wires help, speed settings,
 * level choice, word search, the article list and hold-to-talk speech input. It also links a
 * ViewPager of article groups to a TabLayout. The pager adapter is left null there and created on
 * the next onResume, which fills the tabs and totals. Selecting a page speaks the group title and
 * stores that page's ArticleFragment in ArticlePagerAdapter.currentFragment, which
 * scheduleTabRefresh also sets after a 100 ms delay. A playingState observer switches the play
 * icon, setLevel redraws the level controls and totals, and onPause stops speech output.
 */
package com.taldafen.read.ui.read;

import androidx.lifecycle.Observer;
import app.common.base.util.AppUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.common.base.BasePopup;
import app.common.base.ui.read.ArticleListPopup;
import app.common.base.ui.read.LevelPopup;
import app.common.base.ui.read.ReadHelpPopup;
import app.common.base.ui.read.SearchClickListener;
import app.common.base.ui.read.SearchEditorActionListener;
import app.common.base.ui.read.SearchInputRunnable;
import app.common.base.ui.read.SearchTouchListener;
import app.errorreport.ErrorReporter;
import app.net.DisplayPart;
import app.reader.ArticleFragment;
import app.reader.ArticlePagerAdapter;
import app.search.Gender;
import app.speech.TtsReader;
import app.sync.NoteStore;

import com.taldafen.read.MainActivity;
import com.taldafen.read.R;
import com.google.android.material.tabs.TabLayout;

import java.util.Locale;

public class ReadFragment extends Fragment {

    public ViewPager viewPager;

    /**
     * Rebuilt on each press of the speech button and handed to the recognizer.
     */
    public Intent speechIntent;

    /**
     * Null from onCreateView until the next onResume; setLevel and the page listeners use it, so
     * they need that first resume to have run.
     */
    public ArticlePagerAdapter pagerAdapter;
    public TabLayout tabLayout;


    public LinearLayout helpLayout;
    public ImageView articleListButton;
    public TextView searchWordsText;
    public View speedView;
    public Button speechButton;
    public LinearLayout levelLayout;
    public ImageView levelImage;
    public TextView levelText;
    public TextView totalText;
    public LinearLayout searchLayout;

    public ImageView playImage;

    public static void showHelpPopup(ReadFragment target) {
        // 帮助信息
        new ReadHelpPopup(MainActivity.instance, R.layout.popup_help_read).show(0.4F);
    }

    public View rootView;

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is created on the first resume after each new view, so tab setup runs once
        // per view. The views used here must already exist from onCreateView.
        if (pagerAdapter == null) {
            pagerAdapter = new ArticlePagerAdapter(MainActivity.instance, MainActivity.instance.getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);

            // Shows the store's totalCount and the first level's name as starting values; setLevel
            // later replaces both.
            totalText.setText(NoteStore.getInstance().totalCount + "");
            levelText.setText(R.string.lelve1);

            initTabs();

            // The refresh scheduled from onCreateView may run before this adapter exists and find
            // fewer than two tabs, so it is scheduled again once the tabs are built.
            scheduleTabRefresh();
        }

        // Speech input is offered only while the recognizer exists; INVISIBLE keeps the button's
        // space in the layout.
        speechButton.setVisibility(MainActivity.instance.ttsManager.recognizer != null ? View.VISIBLE : View.INVISIBLE);
    }

    // 创建多个自定义TAB
    public void initTabs() {

        // 遍历所有TAB
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // 获取第i个TAB
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            // Same tab setup as the notes screen but with the read-screen tab layout; the tab,
            // view and group share index i.
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.group_tab_read, null);
            TextView title = tabView.findViewById(R.id.textViewGroupTitle);
            title.setText(NoteStore.getInstance().groups.get(i).getTitle());
            TextView counts = tabView.findViewById(R.id.textViewArticleCount);
            // The empty-string append makes the count text, since a bare int would be taken as a
            // resource id.
            counts.setText(NoteStore.getInstance().groups.get(i).getArticleList().size() + "");

            tab.customView = tabView;
            tab.updateView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.read_fragment, container, false);
        // A new view needs its own adapter and tabs, which the next resume sets up.
        pagerAdapter = null;

        // 播放速度
        speedView = rootView.findViewById(R.id.view_speed);
        speechButton = rootView.findViewById(R.id.buttonSearch);

        searchLayout = rootView.findViewById(R.id.imageViewTextSearch);

        // 回播文章列表
        articleListButton = rootView.findViewById(R.id.imageViewArticleList);

        // 搜索词
        searchWordsText = rootView.findViewById(R.id.searchWords);

        // 开始按钮
        playImage = rootView.findViewById(R.id.imagePlay);

        // 帮助信息
        helpLayout = rootView.findViewById(R.id.imageViewReadHelp);

        // 文章难度选择
        levelLayout = rootView.findViewById(R.id.linearLayoutLevel);
        levelImage = rootView.findViewById(R.id.imageViewLevel);
        levelText = rootView.findViewById(R.id.textViewLevel);
        totalText = rootView.findViewById(R.id.textViewTotal);
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpPopup(ReadFragment.this);
            }
        });

        // 播放速度设置
        speedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到设置界面
                Intent setting = new Intent("android.intent.action.appread.SettingActivity");
                // An implicit intent by action string, started through the activity so the result
                // for request code 200 reaches the activity; it throws ActivityNotFoundException
                // if nothing declares that action.
                getActivity().startActivityForResult(setting, 200);
            }
        });

        // 文章分级选择
        levelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires a numeric tag on levelLayout, which setLevel writes as a string; the
                // current level parsed from it opens the popup.
                int level = Integer.parseInt(levelLayout.getTag().toString());
                final LevelPopup popup = new LevelPopup(MainActivity.instance, level);
                popup.show(0.4F);
            }
        });

        // 回播列表
        viewPager = rootView.findViewById(R.id.read_view_pager);

        // 切换分组时朗读分组标题
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                final ArticleFragment pageFragment = (ArticleFragment) pagerAdapter.instantiateItem(viewPager, position);
                // articleIndex is reset to -1 on every page change, and this is the value the
                // article list popup later receives.
                pageFragment.articleIndex = -1;
                TtsReader tts = MainActivity.instance.ttsManager;

                // On page 0, a pending ArticlePagerAdapter.pageTitle is spoken once and then
                // cleared, so later visits to page 0 speak the group title as the other pages do.
                if (position == 0) {

                    if (ArticlePagerAdapter.pageTitle != null) {

                        tts.speak(Gender.man,
                                DisplayPart.TITLE,
                                0,
                                ArticlePagerAdapter.pageTitle,
                                null,
                                null);
                        ArticlePagerAdapter.pageTitle = null;
                    } else {
                        tts.speak(Gender.man,
                                DisplayPart.TITLE,
                                0,
                                NoteStore.getInstance().groups.get(position).getTitle(),
                                null,
                                null);
                    }
                } else {
                    tts.speak(Gender.man,
                            DisplayPart.TITLE,
                            0,
                            NoteStore.getInstance().groups.get(position).getTitle(),
                            null,
                            null);
                }
                // Stored after speaking so code that reads ArticlePagerAdapter.currentFragment
                // sees the newly selected page.
                ArticlePagerAdapter.currentFragment = pageFragment;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout = rootView.findViewById(R.id.tabs);
        // The tabs follow whatever adapter the pager holds, which is none until onResume sets it.
        tabLayout.setupWithViewPager(viewPager);

        scheduleTabRefresh();

        // 播放状态监听
        MainActivity.instance.playingState.observe(MainActivity.instance, new Observer() {
            @Override
            public void onChanged(Object value) {
                Boolean playing = (Boolean) value;

                // The icon changes only when at least one of isIncludeSeq, isIncludeTitle or
                // isIncludeContent holds and a tab is selected; otherwise it is left as it is.
                if ((AppUtils.getPlaySetting().isIncludeSeq() || AppUtils.getPlaySetting().isIncludeTitle()
                        || AppUtils.getPlaySetting().isIncludeContent())
                        && tabLayout.getSelectedTabPosition() != -1) {
                    // An empty selected group hides the icon and returns before the play or pause
                    // choice.
                    if (NoteStore.getInstance().groups.get(tabLayout.getSelectedTabPosition()).getArticleList().size() == 0) {

                        playImage.setVisibility(View.INVISIBLE);
                        return;
                    }
                    playImage.setVisibility(View.VISIBLE);

                    // 按播放状态切换图标
                    if (!playing) {

                        playImage.setBackgroundResource(android.R.drawable.ic_media_play);
                    } else {

                        playImage.setBackgroundResource(android.R.drawable.ic_media_pause);
                    }
                }

            }
        });


        // Starting visibility: hidden when there is no current note or when none of isIncludeSeq,
        // isIncludeTitle or isIncludeContent holds.
        playImage.setVisibility(AppUtils.getCurrentNote() == null || (!AppUtils.getPlaySetting().isIncludeSeq()
                && !AppUtils.getPlaySetting().isIncludeTitle()
                && !AppUtils.getPlaySetting().isIncludeContent()) ? View.INVISIBLE : View.VISIBLE);

        /**
         * 单词查询
         */
        searchLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showSearchPopup(ReadFragment.this, view);
                    }
                }
        );

        /**
         * 文章列表
         */
        articleListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int currentGroupIndex = tabLayout.getSelectedTabPosition();
                // -1 means no tab is selected, as happens before the adapter supplies pages.
                if (currentGroupIndex == -1) {
                    return;
                }

                final ArticleFragment pageFragment = (ArticleFragment) pagerAdapter.instantiateItem(
                        viewPager, currentGroupIndex);

                // 空数据提示
                if (pageFragment.getGroup().getArticleList().size() == 0) {
                    AppUtils.showToast(MainActivity.instance, "文章列表为空");
                    return;
                }

                // 文章Popup展示宽度
                int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8F);
                final BasePopup articlePopup = new ArticleListPopup(MainActivity.instance,
                        R.layout.popup_articles, pageFragment.getGroup().getTitle(), pageFragment.getGroup().getArticleList(), pageFragment.articleIndex, width);

                // 显示在按钮下方
                int measuredHeight = view.getMeasuredHeight();
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // This centres the popup on the button. For example, left 300, button width 100
                // and popup width 400 give x = 300 + 50 - 200 = 150.
                int x = view.getWidth() / 2 + location[0] - width / 2;
                // Example: a button at top 200 with measured height 60 gives y = 263.
                int y = location[1] + measuredHeight + 3;
                articlePopup.popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
                articlePopup.setBackgroundAlpha(0.4F);

            }
        });

        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // A tenth of the screen height, e.g. 192 pixels on a 1920-pixel-high screen.
        speechButton.setHeight((int) (screenHeight * 0.1));


        // 长按-开始和释放
        speechButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                //获取系统申请的RecordAudio权限
                if (ContextCompat.checkSelfPermission(MainActivity.instance, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    // Without the permission, the touch only requests it with request code 100 and
                    // returns, so the user must press again once it is granted.
                    ActivityCompat.requestPermissions(MainActivity.instance,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            100);
                    return false;
                }
                // 初始化时间过长，点击状态判断
                if (MainActivity.instance.ttsManager.recognizer == null) {
                    // Stops here when the recognizer is not ready, since every later step calls
                    // into it.
                    AppUtils.showToast(MainActivity.instance,
                            "TTS引擎正在启动或启动失败，请稍候...");
                    return false;
                }

                try {
                    // Press starts listening; release, or a cancelled gesture, stops it. Any other
                    // action leaves the recognizer as it is.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        // 取消当前播放 - 语音输入
                        MainActivity.instance.ttsManager.tts.stop();

                        // Built fresh on each press: free-form model, partial results on, at most
                        // three results, Chinese language tag.
                        speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        // 向语音引擎中添加参数
                        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                        speechIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
                        // 设置搜索结果最大个数
                        speechIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
                        // 设置语言模式
                        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.CHINESE.toLanguageTag());
                        // 停止先前的SpeechRecognizer
                        MainActivity.instance.ttsManager.recognizer.cancel();
                        MainActivity.instance.ttsManager.recognizer.startListening(speechIntent);

                        // The label changes while listening and goes back to the press-to-talk
                        // text on release or cancel.
                        speechButton.setText("。 。 。");
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                        // 停止识别
                        MainActivity.instance.ttsManager.recognizer.stopListening();

                        speechButton.setText("按住 说话");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any recognizer exception is printed and reported instead of escaping the
                    // touch handler.
                    ErrorReporter.reportError(e.getMessage(), null);
                }

                // Every path returns false, leaving the event unconsumed so the button's own touch
                // handling still runs.
                return false;
            }
        });

        return rootView;
    }

    /**
     * Opens a focusable popup centred in the window, with an editor prefilled from searchWordsText
     * and the cursor at its end. SearchInputRunnable runs 100 ms later with that editor, and the
     * button and the editor's action key are handed to their listener classes.
     */
    public static void showSearchPopup(final ReadFragment target, View view) {
        final View contentView = LayoutInflater.from(MainActivity.instance).inflate(R.layout.popup_search, null);

        final Button searchButton = contentView.findViewById(R.id.buttonTextSearch);
        final EditText editText = contentView.findViewById(R.id.editTextWords);
        editText.setText(target.searchWordsText.getText());
        editText.setSelection(target.searchWordsText.getText().length());

        // The final true makes the popup focusable so the editor can take keyboard input.
        final PopupWindow popup = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popup.setTouchable(true);
        popup.setTouchInterceptor(new SearchTouchListener(target));

        // 在窗口中居中显示PopupWindow
        popup.showAtLocation(view, Gravity.CENTER, 0, 0);

        new Handler().postDelayed(new SearchInputRunnable(target, editText), 100);

        searchButton.setOnClickListener(new SearchClickListener(target, editText, popup));

        editText.setOnEditorActionListener(new SearchEditorActionListener(target, searchButton));

    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops on pause; this assumes ttsManager exists.
        MainActivity.instance.ttsManager.tts.stop();
    }

    /**
     * Waits 100 ms and then, if at least two tabs exist, selects the second tab, stores its
     * fragment as current and ends the adapter update; with fewer tabs it does nothing.
     */
    public void scheduleTabRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler runs on the calling thread's looper; runOnUiThread keeps the tab
                // work on the main thread.
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tabLayout.getTabCount() >= 2) {
                            // 选中第2个TAB
                            TabLayout.Tab tab = tabLayout.getTabAt(1);
                            tab.select();
                            // 设置Fragment加载
                            if (tabLayout.getSelectedTabPosition() == 1) {
                                ArticlePagerAdapter.currentFragment = getPageFragment(1);
                            }

                            // Closes the update begun by getPageFragment's instantiateItem call,
                            // as PagerAdapter expects after instantiateItem.
                            pagerAdapter.finishUpdate(viewPager);
                        }
                    }
                });


            }
        }, 100);
    }

    /**
     * Returns the page's fragment through the adapter's instantiateItem; the position must be
     * within the adapter's count.
     */
    public ArticleFragment getPageFragment(int position) {
        return (ArticleFragment) pagerAdapter.instantiateItem(viewPager, position);
    }

    public void setLevel(int level) {

        // Any level other than 1 or 2 takes the third image and name, e.g. 0 or 5 both show level
        // 3.
        int imageId = (level == 1) ? R.drawable.level1 :
                (level == 2) ? R.drawable.level2 :
                        R.drawable.level3;
        levelImage.setImageResource(imageId);

        // 记录在控件标签中
        levelLayout.setTag(level + "");
        // 难度名称更新
        int levelNameRes = (level == 1) ? R.string.lelve1 :
                (level == 2) ? R.string.lelve2 :
                        R.string.lelve3;
        levelText.setText(levelNameRes);
        // 文章总数更新
        int total = NoteStore.countByLevel(Integer.valueOf(level));

        // 更新Fragment列表展示
        pagerAdapter.notifyDataSetChanged();
        // Selects the second tab again 100 ms later, once the adapter has redrawn its pages.
        scheduleTabRefresh();

        totalText.setText(total + "");
    }

}
