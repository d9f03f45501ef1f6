/*
 * Stand-in for AndroidX RecyclerView's DiffUtil and its Callback: the two list sizes, whether two
 * positions hold the same item or the same contents, and the change payload (none by default).
 */
package androidx.recyclerview.widget;

public class DiffUtil {
    public abstract static class Callback {
        public abstract int getOldListSize();

        public abstract int getNewListSize();

        public abstract boolean areItemsTheSame(int oldItemPosition, int newItemPosition);

        public abstract boolean areContentsTheSame(int oldItemPosition, int newItemPosition);

        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            return null;
        }
    }
}
