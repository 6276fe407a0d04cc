// Stand-in for androidx's AppCompatActivity: hands on to android.app.Activity.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelStore;

public class AppCompatActivity extends Activity {
    private final ViewModelStore viewModelStore = new ViewModelStore();

    /** The toolbar becomes the action bar. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * Never null: a wrapper even without an action bar, where AndroidX returns null.
     */
    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }

    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }
}
