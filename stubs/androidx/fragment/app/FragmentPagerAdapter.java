// Stand-in for androidx's FragmentPagerAdapter: each page's fragment is
// added to the manager without a container, and the ViewPager shows the view of the current one.
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FragmentPagerAdapter {
    private final FragmentManager manager;
    private final Map<Integer, Fragment> fragments = new HashMap<>();
    /** Told when the data changes: the pager and its tabs. */
    public final List<Runnable> observers = new ArrayList<>();

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract Fragment getItem(int position);

    public abstract CharSequence getPageTitle(int position);

    public abstract int getCount();

    /** The page's fragment, made once. */
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = getItem(position);
            fragments.put(position, fragment);
            manager.manager.beginTransaction()
                    .add(fragment, "android:switcher:" + container.getId() + ":" + position)
                    .commitNowAllowingStateLoss();
        }
        return fragment;
    }

    public void finishUpdate(ViewGroup container) {
    }

    /** Data changed: the pages are made anew. */
    public void notifyDataSetChanged() {
        for (Fragment fragment : fragments.values()) {
            manager.manager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
        fragments.clear();
        for (Runnable observer : new ArrayList<>(observers)) {
            observer.run();
        }
    }
}
