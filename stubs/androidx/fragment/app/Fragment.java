// Stand-in for androidx's Fragment under its shrunk member names: hands on to android.app.Fragment.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** Create the view. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Create. */
    public void b(Bundle savedInstanceState) {
    }

    /** The activity. */
    public Activity g() {
        return getActivity();
    }

    /** The context. */
    public Context j() {
        return getContext();
    }

    /** The resources. */
    public Resources o() {
        return getResources();
    }
}
