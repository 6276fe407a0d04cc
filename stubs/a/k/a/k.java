// Stand-in for androidx FragmentManager under its shrunk name a.k.a.k: wraps the framework's manager.
package a.k.a;

import android.app.FragmentManager;

public class k {
    public final FragmentManager manager;

    public k(FragmentManager manager) {
        this.manager = manager;
    }
}
