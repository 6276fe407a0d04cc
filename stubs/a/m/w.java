// Stand-in for androidx's keyed ViewModelProvider factory under its shrunk name a.m.w.
package a.m;

public abstract class w implements v {
    public abstract <T extends u> T a(String key, Class<T> modelClass);
}
