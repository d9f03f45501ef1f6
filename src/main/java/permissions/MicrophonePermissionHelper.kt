/*
 * Asks for the microphone permission, either directly or through a non-cancelable dialog that
 * explains why it is needed. requestPermission checks the current grants. It then either launches
 * the system request through the launcher registered at construction or tells the callback at once
 * that permission is granted. Both dialog buttons lead back into this path or end it.
 */
package permissions

import android.content.Context
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.evrizo.mobile.android.permissions.PermissionsHandler
import com.evrizo.mobile.android.sonera.R

class MicrophonePermissionHelper(
    activityResultRegistry: ActivityResultRegistry,
    val activity: AppCompatActivity,
    val callback: ConnectionServiceListener,
    val isVoip: Boolean
) {
    /**
     * Holds the last dialog shown, so showDialog can dismiss it before building another one; this
     * keeps at most one on screen.
     */
    var dialog: AlertDialog? = null

    /**
     * Registered under a fixed key when the helper is built; launch takes the array of permission
     * names.
     */
    val permissionLauncher = activityResultRegistry.register(
        "VoIP Permission",
        ActivityResultContracts.RequestMultiplePermissions()
    ) {

    }

    /**
     * With rationale true, the settings hint is appended after a single space. showDialog always
     * passes false, so its message never includes the hint.
     */
    fun getRationaleMessage(rationale: Boolean): String {
        return if (rationale) {
            "${activity.getString(R.string.microphone_permission_reason)} ${activity.getString(R.string.please_enable_permission_from_settings)}"
        } else {
            activity.getString(R.string.microphone_permission_reason)
        }
    }

    fun requestPermission() {
        if (!PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().PERMISSIONS_MICROPHONE)) {
            permissionLauncher.launch(PermissionsHandler.getInstance().PERMISSIONS_MICROPHONE)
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

        // With a null context nothing is shown, though any earlier dialog has already been
        // dismissed.
        context?.let {
            val dialogBuilder = AlertDialog.Builder(context).apply {
                // Writes straight into the builder's params to make the dialog non-cancelable and
                // to set its message.
                P.mCancelable = false
                P.mMessage = getRationaleMessage(false)
                setTitle(R.string.microphone_permission)
                // The rationale flag only picks the button label, retry or allow; both labels lead
                // to requestPermission.
                setPositiveButton(
                    if (rationale) {
                        R.string.button_retry
                    } else {
                        R.string.button_allow
                    }
                ) { _, _ -> requestPermission() }
                setNegativeButton { dialog, _ ->
                    dialog.cancel()
                    // Refusal is reported to the callback only for VoIP; otherwise the dialog just
                    // closes.
                    if (isVoip) {
                        callback.onPermissionDenied()
                    }
                }
            }
            dialog = dialogBuilder.show()
        }
    }
}
