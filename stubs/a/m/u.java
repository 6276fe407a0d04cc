// Stand-in for androidx ViewModel under its shrunk name a.m.u.
package a.m;

public abstract class u {
    /** Cleared. */
    public void b() {
    }
}
