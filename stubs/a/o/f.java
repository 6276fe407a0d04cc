// Stand-in for androidx PreferenceFragmentCompat under its shrunk name a.o.f: the framework's preference screen.
package a.o;

import android.preference.PreferenceFragment;

public class f extends PreferenceFragment {
}
