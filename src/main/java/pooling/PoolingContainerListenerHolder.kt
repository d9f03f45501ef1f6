package pooling

/**
 * Told when the view holding it is released from its pooling container.
 */
fun interface PoolingContainerListener {
    fun onRelease()
}

/**
 * The listeners of one view, in the order they were added.
 */
class PoolingContainerListenerHolder {
    val listeners = ArrayList<PoolingContainerListener>()
}
