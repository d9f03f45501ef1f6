package permissions

/**
 * Told of the outcome of the permission helpers and of the choice of self-managed calls.
 */
interface ConnectionServiceListener {
    /** With the permission held, self-managed calls can be used. */
    fun onPermissionGranted() {
        onSelfManagedEnabled()
    }

    fun onPermissionDenied() {}

    fun onSelfManagedEnabled() {}

    fun onSelfManagedDisabled() {}
}
