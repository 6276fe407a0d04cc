// Stand-in for androidx ViewModelStore under its shrunk name a.m.x.
package a.m;

import java.util.HashMap;

public class x {
    public final HashMap<String, u> a = new HashMap<>();
}
