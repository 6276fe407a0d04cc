// Stand-in for androidx lifecycle Observer under its shrunk name a.m.p.
package a.m;

public interface p {
    void a(Object value);
}
