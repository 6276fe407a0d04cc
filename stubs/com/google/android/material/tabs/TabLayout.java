// Stand-in for material's TabLayout: one tab per page, titled from the adapter, following the pager and moving it when a tab is picked.
package com.google.android.material.tabs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The selected tab gets a background colour instead of material's indicator line.
 */
public class TabLayout extends LinearLayout {

    public class Tab {
        public View customView;
        final LinearLayout holder;
        final int position;

        Tab(int position, CharSequence title) {
            this.position = position;
            holder = new LinearLayout(getContext());
            holder.setPadding(16, 8, 16, 8);
            TextView text = new TextView(getContext());
            text.setText(title);
            text.setGravity(Gravity.CENTER);
            holder.addView(text);
            holder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        /** Shows the custom view. */
        public void updateView() {
            // customView is a plain field, so a change shows only once updateView is called,
            // unlike material's setCustomView.
            if (customView != null) {
                holder.removeAllViews();
                holder.addView(customView);
            }
        }

        public void select() {
            highlight(position);
            if (pager != null) {
                pager.setCurrentItem(position);
            }
        }
    }

    private final List<Tab> tabs = new ArrayList<>();
    private ViewPager pager;
    private int selected = -1;

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        // A null pager throws at addOnPageChangeListener, where material accepts null to unlink.
        pager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                highlight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.adapterListeners.add(new Runnable() {
            @Override
            public void run() {
                follow();
            }
        });
        if (viewPager.getAdapter() != null) {
            follow();
        }
    }

    private void follow() {
        pager.getAdapter().observers.add(new Runnable() {
            @Override
            public void run() {
                populate();
            }
        });
        populate();
    }

    private void populate() {
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            Tab tab = new Tab(i, pager.getAdapter().getPageTitle(i));
            tabs.add(tab);
            addView(tab.holder);
        }
        selected = -1;
        if (!tabs.isEmpty()) {
            highlight(pager.getCurrentItem());
        }
    }

    void highlight(int position) {
        selected = position;
        for (Tab tab : tabs) {
            tab.holder.setBackgroundColor(tab.position == position ? Color.rgb(255, 224, 178) : Color.TRANSPARENT);
        }
    }

    public Tab getTabAt(int position) {
        // A negative position throws here, while material returns null for any out-of-range index.
        return position < tabs.size() ? tabs.get(position) : null;
    }

    public int getSelectedTabPosition() {
        return selected;
    }

    public int getTabCount() {
        return tabs.size();
    }
}
