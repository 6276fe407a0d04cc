// Stand-in for material's TabLayout (also called b.d.a.a.v.b and b.d.a.a.v.b_2 in shrunk builds):
// one tab per page, titled from the adapter, following the pager and moving it when a tab is picked.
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

public class TabLayout extends LinearLayout {

    /** A tab. */
    public class g {
        /** The custom view. */
        public View e;
        final LinearLayout holder;
        final int position;

        g(int position, CharSequence title) {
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
                    a();
                }
            });
        }

        /** Update: shows the custom view. */
        public void b() {
            if (e != null) {
                holder.removeAllViews();
                holder.addView(e);
            }
        }

        /** Select. */
        public void a() {
            select(position);
            if (pager != null) {
                pager.setCurrentItem(position);
            }
        }
    }

    private final List<g> tabs = new ArrayList<>();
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
        pager = viewPager;
        viewPager.a(new ViewPager.j() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void b(int position) {
                select(position);
            }

            @Override
            public void a(int state) {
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
        for (int i = 0; i < pager.getAdapter().a(); i++) {
            g tab = new g(i, pager.getAdapter().getPageTitle(i));
            tabs.add(tab);
            addView(tab.holder);
        }
        selected = -1;
        if (!tabs.isEmpty()) {
            select(pager.getCurrentItem());
        }
    }

    void select(int position) {
        selected = position;
        for (g tab : tabs) {
            tab.holder.setBackgroundColor(tab.position == position ? Color.rgb(255, 224, 178) : Color.TRANSPARENT);
        }
    }

    /** The tab at a position. */
    public g b(int position) {
        return position < tabs.size() ? tabs.get(position) : null;
    }

    /** The tab at a position (the other build's name). */
    public g c(int position) {
        return b(position);
    }

    public int getSelectedTabPosition() {
        return selected;
    }

    public int getTabCount() {
        return tabs.size();
    }
}
