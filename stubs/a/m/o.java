// Stand-in for androidx MutableLiveData under its shrunk name a.m.o: observers hear each value on the
// main thread while their activity lives, and one that registers late hears the last value.
package a.m;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class o<T> {
    private final List<Object[]> observers = new ArrayList<>();
    private boolean set;
    private T value;

    /** Post a value from any thread. */
    public void a(final T value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                b(value);
            }
        });
    }

    /** Set a value on the main thread. */
    public void b(T value) {
        this.value = value;
        set = true;
        for (Object[] entry : new ArrayList<>(observers)) {
            deliver(entry);
        }
    }

    /** Observe while the owner lives. */
    public void a(androidx.appcompat.app.AppCompatActivity owner, p observer) {
        Object[] entry = {owner, observer};
        observers.add(entry);
        if (set) {
            deliver(entry);
        }
    }

    private void deliver(Object[] entry) {
        if (((androidx.appcompat.app.AppCompatActivity) entry[0]).isDestroyed()) {
            observers.remove(entry);
        } else {
            ((p) entry[1]).a(value);
        }
    }
}
