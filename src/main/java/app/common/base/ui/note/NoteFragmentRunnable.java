package app.common.base.ui.note;

import com.google.android.material.tabs.TabLayout;
import com.taldafen.read.ui.note.NoteFragment;

/**
 * Selects a tab of the note screen once its tabs are built.
 */
public class NoteFragmentRunnable implements Runnable {
    public final NoteFragment fragment;
    public final int tabIndex;

    public NoteFragmentRunnable(NoteFragment fragment, int tabIndex) {
        this.fragment = fragment;
        this.tabIndex = tabIndex;
    }

    @Override
    public void run() {
        TabLayout.Tab tab = fragment.tabLayout.getTabAt(tabIndex);
        if (tab != null) {
            tab.select();
        }
    }
}
