// Stand-in for androidx AppCompatActivity under its shrunk name a.b.k.j: hands on to android.app.Activity.
package a.b.k;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class j extends Activity {
    private final a.m.x viewModelStore = new a.m.x();

    /** The toolbar becomes the action bar. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The action bar. */
    public a_2 i() {
        return new a_2(getActionBar());
    }

    /** The fragment manager. */
    public a.k.a.k f() {
        return new a.k.a.k(getFragmentManager());
    }

    /** The ViewModelStore. */
    public a.m.x e() {
        return viewModelStore;
    }
}
