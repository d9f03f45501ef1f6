/*
 * Asks for the phone permissions, either directly or through a non-cancelable dialog explaining
 * why they are needed. requestPermission launches the system request when a permission is missing
 * and otherwise reports the grant to the callback at once. The explanation text depends on isVoip.
 * Refusing the dialog closes the activity unless the helper is used during onboarding.
 */
package permissions

import android.content.Context
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.evrizo.mobile.android.permissions.PermissionsHandler
import com.evrizo.mobile.android.sonera.R

class PhonePermissionHelper(
    activityResultRegistry: ActivityResultRegistry,
    val activity: AppCompatActivity,
    val callback: ConnectionServiceListener,
    val isVoip: Boolean,
    val isOnboarding: Boolean,
) {
    /**
     * Holds the last dialog shown, so a new showDialog call dismisses it first.
     */
    var dialog: AlertDialog? = null

    val permissionLauncher = activityResultRegistry.register(
        "Phone Permission",
        ActivityResultContracts.RequestMultiplePermissions(),
        ) {

    }


    /**
     * Example: with isVoip and rationale both true, the VoIP text is followed by two line
     * separators, a blank line, and then the settings hint. Without VoIP the two strings are
     * joined by a single space. showDialog always passes false, so only the first string is shown.
     */
    fun getRationaleMessage(rationale: Boolean): String {
        if (isVoip) {
            return if (rationale) {
                activity.getString(R.string.onboarding_voip_connection_service) + System.lineSeparator() + System.lineSeparator() + activity.getString(
                    R.string.please_enable_permission_from_settings
                )
            } else {
                activity.getString(R.string.onboarding_voip_connection_service)
            }
        } else {
            return if (rationale) {
                "${activity.getString(R.string.phone_permission_reason)} ${activity.getString(R.string.please_enable_permission_from_settings)}"
            } else {
                activity.getString(R.string.phone_permission_reason)
            }
        }
    }

    /**
     * Any missing permission in PERMISSIONS_PHONE triggers a request for the whole array.
     */
    fun requestPermission() {
        if (!PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().PERMISSIONS_PHONE)) {
            permissionLauncher.launch(PermissionsHandler.getInstance().PERMISSIONS_PHONE)
        } else {
            callback.onPermissionGranted()
        }
    }

    fun showDialog(context: Context?, rationale: Boolean) {
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }

        context?.let {

            val dialogBuilder = AlertDialog.Builder(context).apply {
                P.mCancelable = false
                P.mMessage = getRationaleMessage(false)
                setTitle(R.string.phone_permission)
                // Retry or allow only changes the label; both labels run requestPermission.
                setPositiveButton(
                    if (rationale) {
                        R.string.button_retry
                    } else {
                        R.string.button_allow
                    }
                ) { _, _ -> requestPermission() }
                setNegativeButton { dialog, _ ->
                    dialog.cancel()
                    // Outside onboarding, refusing finishes the activity. The callback is not told
                    // of the refusal in either case.
                    if (!isOnboarding) {
                        activity.finish()
                    }
                }

            }

            dialog = dialogBuilder.show()
        }
    }
}
