/*
 * Builds the notes screen. onCreateView inflates the layout, keeps its buttons in public fields,
 * and wires each button to a popup, an activity launch or a sync call. It also binds a ViewPager
 * of article groups to a TabLayout. initTabs then gives each tab a custom view showing that
 * group's title and article count, read from NoteStore by tab index, so the adapter's page count
 * and the groups list must match. onPause stops speech output when the activity's reader exists.
 */
package com.taldafen.read.ui.note;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.common.base.BasePopup;
import app.common.base.ui.note.NoteChoicePopup;
import app.common.base.ui.note.NoteFragmentRunnable;
import app.common.base.ui.note.NoteHelpPopup;
import app.reader.ArticlePagerAdapter;
import app.speech.TtsReader;
import app.sync.NoteStore;

import app.common.base.util.AppUtils;

import com.taldafen.read.MainActivity;
import com.taldafen.read.R;
import com.taldafen.read.ui.article.ArticleActivity;
import com.taldafen.read.ui.group.GroupActivity;
import com.google.android.material.tabs.TabLayout;

public class NoteFragment extends Fragment {

    /**
     * Assigned in onCreateView to the fragment whose view was created most recently.
     */
    public static NoteFragment instance;

    public View noteView;

    public ViewPager viewPager;
    public ArticlePagerAdapter pagerAdapter;

    public TabLayout tabLayout;

    public View rootView;

    public TextView noteNameText ;

    /**
     * Shows the help popup with 0.4 as the background alpha, the same dim value the other popups
     * on this screen use.
     */
    public static void showHelpPopup(NoteFragment target) {
        new NoteHelpPopup(R.layout.popup_help).show(0.4F);
    }

    public View shareView;

    public View syncView;
    public View addView;

    public View groupView;

    public View helpView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.note_fragment, container, false);
        instance = this;

        noteView = rootView.findViewById(R.id.view_note);
        shareView = rootView.findViewById(R.id.view_share);
        syncView = rootView.findViewById(R.id.view_sync);
        addView = rootView.findViewById(R.id.view_add);
        groupView = rootView.findViewById(R.id.view_group);
        noteNameText = (TextView) rootView.findViewById(R.id.textViewNoteName);
        helpView = rootView.findViewById(R.id.imageViewHomeHelp);
        /**
         * 切换笔记/单词本
         */
        noteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored until the main activity reports it is ready; the share, group
                // and add buttons use the same guard.
                if (!MainActivity.instance.isReady()) {
                    return;
                }
                final BasePopup noteChoicePopup = new NoteChoicePopup();
                int measuredHeight = view.getMeasuredHeight();
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // 显示在按钮下方
                int y = location[1] + measuredHeight + 3;
                noteChoicePopup.popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 5, y);
                noteChoicePopup.setBackgroundAlpha(0.4F);
            }
        });

        /**
         * 分享
         */
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MainActivity.instance.isReady()) {
                    return;
                }
                MainActivity.instance.popupShareWindow(view);
            }
        });

        // 组维护
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MainActivity.instance.isReady()) {
                    return;
                }
                Intent intent = new Intent(MainActivity.instance, GroupActivity.class);
                // Started through the activity, not this fragment, so the result for request code
                // 301 reaches the activity's onActivityResult.
                getActivity().startActivityForResult(intent, 301);
            }
        });

        // 输入文章
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MainActivity.instance.isReady()) {
                    return;
                }
                // The tab index serves as the group index because setupWithViewPager makes one tab
                // per adapter page; it is -1 when no tab is selected and is passed on unchanged.
                int groupIndex = tabLayout.getSelectedTabPosition();

                Intent intent = new Intent(MainActivity.instance, ArticleActivity.class);

                intent.putExtra("groupIndex", groupIndex);
                intent.putExtra("type", "add");
                getActivity().startActivityForResult(intent, 300);
            }
        });

        // 帮助信息
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpPopup(NoteFragment.this);
            }
        });

        // 云同步
        syncView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other buttons, sync runs without the isReady check.
                AppUtils.startSync(MainActivity.instance);
            }
        });

        viewPager = rootView.findViewById(R.id.view_pager);

        // 使用Activity的碎片管理器
        pagerAdapter = new ArticlePagerAdapter(MainActivity.instance, MainActivity.instance.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);


        tabLayout = rootView.findViewById(R.id.tabs);

        // setupWithViewPager builds one tab per adapter page, so it must follow setAdapter and
        // come before initTabs replaces the tab views.
        tabLayout.setupWithViewPager(viewPager);

        // 创建多个自定义TAB
        initTabs();

        // Posted on the current thread's looper to run 100 ms later, after the tabs have been
        // built.
        new Handler().postDelayed(new NoteFragmentRunnable(this, 0), 100);

        // Relies on getCurrentNote returning a note when the view is created.
        noteNameText.setText(AppUtils.getCurrentNote().getNoteName());
        return rootView;

    }

    // 创建多个自定义TAB
    public void initTabs() {

        // 遍历所有TAB
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // 获取第i个TAB
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            // Inflated with a null parent, so the root's layout params wait until the tab attaches
            // the view.
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.group_tab, null);
            TextView title = tabView.findViewById(R.id.textViewGroupTitle);
            // Group i belongs to tab i; the groups list needs at least getCount entries, or get
            // throws IndexOutOfBoundsException.
            title.setText(NoteStore.getInstance().groups.get(i).getTitle());
            TextView counts = tabView.findViewById(R.id.textViewArticleCount);
            // Appending an empty string turns the count into text; a bare int passed to setText
            // would be read as a string resource id.
            counts.setText(NoteStore.getInstance().groups.get(i).getArticleList().size() + "");

            // Setting the customView field directly does not redraw the tab, so updateView is
            // called after it.
            tab.customView = tabView;
            tab.updateView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The reader may not exist if speech never started, so a null reader logs a warning and
        // returns instead of stopping.
        TtsReader ttsService = MainActivity.instance.ttsManager;
        if (ttsService == null) {
            Log.w("NoteFragment", "ttsService is null ,not started?");
            return;
        }

        ttsService.tts.stop();
    }
}
