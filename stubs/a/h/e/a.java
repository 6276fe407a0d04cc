// Stand-in for androidx ContextCompat under its shrunk name a.h.e.a.
package a.h.e;

import android.content.Context;

public class a {
    /** checkSelfPermission */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
