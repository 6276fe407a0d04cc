// Stand-in for androidx FragmentTransaction under its shrunk name a.k.a.s.
package a.k.a;

import android.app.Fragment;
import android.app.FragmentTransaction;

public abstract class s {
    protected FragmentTransaction transaction;

    /** Op 2 replaces what the container holds; any other op adds. */
    public void a(int containerId, Fragment fragment, String tag, int op) {
        if (op == 2) {
            transaction.replace(containerId, fragment, tag);
        } else {
            transaction.add(containerId, fragment, tag);
        }
    }

    /** Commit. */
    public int a() {
        transaction.commitNowAllowingStateLoss();
        return 0;
    }
}
