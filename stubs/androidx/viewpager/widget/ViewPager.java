// Stand-in for androidx's ViewPager: shows the view of the adapter's
// fragment for the current item and tells the listeners which page was selected.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the current page's view is attached, with no swiping, and onPageScrolled and
 * onPageScrollStateChanged are never called, unlike AndroidX.
 */
public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> mOnPageChangeListeners = new ArrayList<>();
    public boolean mPopulatePending;
    /** Told when the pager gets an adapter. */
    public final List<Runnable> adapterListeners = new ArrayList<>();
    private FragmentPagerAdapter adapter;
    private int current;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        // A null adapter throws at adapter.observers, where AndroidX accepts null to clear the
        // pager.
        this.adapter = adapter;
        current = 0;
        adapter.observers.add(new Runnable() {
            @Override
            public void run() {
                setCurrentItemInternal(Math.min(current, Math.max(ViewPager.this.adapter.getCount() - 1, 0)), false, true, 0);
            }
        });
        populateLater();
        for (Runnable listener : adapterListeners) {
            listener.run();
        }
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListeners.add(listener);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        mPopulatePending = false;
        // smoothScroll is ignored, and the page changes at once.
        setCurrentItemInternal(item, smoothScroll, false, 0);
    }

    /** Set the item; always repopulates even when the item stays. */
    public void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
        if (adapter == null || adapter.getCount() == 0) {
            populate();
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != current;
        if (!changed && !always) {
            return;
        }
        current = item;
        populate();
        if (changed) {
            for (OnPageChangeListener listener : new ArrayList<>(mOnPageChangeListeners)) {
                listener.onPageSelected(item);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        populateLater();
    }

    /** Pages are made on the next pass of the main loop, outside any fragment transaction under way. */
    private void populateLater() {
        post(new Runnable() {
            @Override
            public void run() {
                populate();
            }
        });
    }

    private void populate() {
        removeAllViews();
        if (adapter == null || adapter.getCount() == 0 || !isAttachedToWindow()) {
            return;
        }
        View page = ((Fragment) adapter.instantiateItem(this, current)).getView();
        if (page != null) {
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            addView(page);
        }
    }
}
