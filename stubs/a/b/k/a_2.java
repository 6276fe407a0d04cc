// Stand-in for androidx ActionBar under its shrunk name a.b.k.a_2: wraps the framework's action bar, if any.
package a.b.k;

import android.app.ActionBar;

public class a_2 {
    private final ActionBar bar;

    public a_2(ActionBar bar) {
        this.bar = bar;
    }

    /** Home as up. */
    public void c(boolean enabled) {
        if (bar != null) bar.setDisplayHomeAsUpEnabled(enabled);
    }

    /** Home button enabled. */
    public void d(boolean enabled) {
        if (bar != null) bar.setHomeButtonEnabled(enabled);
    }

    /** Hide. */
    public void e() {
        if (bar != null) bar.hide();
    }
}
