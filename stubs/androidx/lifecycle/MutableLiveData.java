// Stand-in for androidx's MutableLiveData: observers hear each value on the main thread while their
// activity lives, and one that registers late hears the last value.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class MutableLiveData<T> {
    private final List<Object[]> observers = new ArrayList<>();
    private boolean set;
    private T value;

    /** Post a value from any thread. */
    public void postValue(final T value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }

    /** Set a value on the main thread. */
    public void setValue(T value) {
        this.value = value;
        set = true;
        for (Object[] entry : new ArrayList<>(observers)) {
            deliver(entry);
        }
    }

    /** Observe while the owner lives. */
    public void observe(AppCompatActivity owner, Observer observer) {
        Object[] entry = {owner, observer};
        observers.add(entry);
        if (set) {
            deliver(entry);
        }
    }

    private void deliver(Object[] entry) {
        if (((AppCompatActivity) entry[0]).isDestroyed()) {
            observers.remove(entry);
        } else {
            ((Observer) entry[1]).onChanged(value);
        }
    }
}
