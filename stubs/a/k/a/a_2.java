// Stand-in for androidx's back-stack record (a transaction on a manager) under its shrunk name a.k.a.a_2.
package a.k.a;

public class a_2 extends s {
    public a_2(k manager) {
        transaction = manager.manager.beginTransaction();
    }
}
