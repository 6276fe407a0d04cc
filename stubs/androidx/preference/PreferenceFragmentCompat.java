// Stand-in for androidx's PreferenceFragmentCompat: the framework's preference screen.
package androidx.preference;

import android.preference.PreferenceFragment;

public class PreferenceFragmentCompat extends PreferenceFragment {
}
