/*
 * Page count and titles come from NoteStore's groups at each call. getItem only makes a fragment
 * that carries its position. FragmentPagerAdapter keeps the fragments it has made for reuse, and
 * each fragment looks its group up by index whenever it needs it.
 */
package app.reader;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.sync.NoteStore;

import com.taldafen.read.MainActivity;

/**
 * One ArticleFragment a group of NoteStore, titled with the group's title.
 */
public class ArticlePagerAdapter extends FragmentPagerAdapter {
    /** Spoken instead of the group title the next time page 0 is selected. */
    public static String pageTitle;
    /**
     * ArticleListPopup sends the picked article's position to this page.
     */
    public static ArticleFragment currentFragment;

    public final MainActivity activity;

    public ArticlePagerAdapter(MainActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only for positions that have no kept fragment; the position is stored as the
        // group index.
        ArticleFragment fragment = new ArticleFragment();
        Bundle args = new Bundle();
        args.putInt(ArticleFragment.GROUP_INDEX, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return NoteStore.getInstance().groups.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return NoteStore.getInstance().groups.size();
    }
}
