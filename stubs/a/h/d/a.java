// Stand-in for androidx ActivityCompat under its shrunk name a.h.d.a.
package a.h.d;

import android.app.Activity;

public class a {
    /** requestPermissions */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
