package permissions

/**
 * Told of the outcome of the permission helpers and of the choice of self-managed calls.
 */
interface ConnectionServiceListener {
    fun onPermissionGranted() {}

    fun onPermissionDenied() {}

    fun onSelfManagedEnabled() {}

    fun onSelfManagedDisabled() {}
}
