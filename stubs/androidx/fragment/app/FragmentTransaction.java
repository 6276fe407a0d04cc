// Stand-in for androidx's FragmentTransaction: wraps the framework's transaction.
package androidx.fragment.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Replaces what the container holds. */
    public FragmentTransaction replace(int containerViewId, android.app.Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    public int commit() {
        transaction.commitNowAllowingStateLoss();
        return 0;
    }
}
