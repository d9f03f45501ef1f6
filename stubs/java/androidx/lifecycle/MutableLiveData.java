/*
 * Stand-in for AndroidX Lifecycle's MutableLiveData: a LiveData whose value anyone may post.
 */
package androidx.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {
    @Override
    public void postValue(T value) {
        super.postValue(value);
    }
}
