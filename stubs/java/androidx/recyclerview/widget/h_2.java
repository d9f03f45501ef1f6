/*
 * Stand-in for AndroidX RecyclerView's DiffUtil (h_2) and its Callback (b_2): e() is the old list's
 * size, d() the new list's, a() whether two items have the same contents, b() whether they are the
 * same item, c() the change payload (none by default).
 */
package androidx.recyclerview.widget;

public class h_2 {
    public abstract static class b_2 {
        public abstract int e();

        public abstract int d();

        public abstract boolean a(int oldPosition, int newPosition);

        public abstract boolean b(int oldPosition, int newPosition);

        public Object c(int oldPosition, int newPosition) {
            return null;
        }
    }
}
