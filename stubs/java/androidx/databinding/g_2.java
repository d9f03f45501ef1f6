/*
 * Stand-in for AndroidX Data Binding's Observable, under the name its callers use; a_2 is its
 * property-changed callback.
 */
package androidx.databinding;

public interface g_2 {
    abstract class a_2 {
        /** The property with this id of the sender changed. */
        public abstract void c(int id, androidx.databinding.a_2 sender);
    }
}
