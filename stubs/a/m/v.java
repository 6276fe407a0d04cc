// Stand-in for androidx ViewModelProvider.Factory under its shrunk name a.m.v.
package a.m;

public interface v {
    <T extends u> T a(Class<T> modelClass);
}
