package ru.syneren.interactive.view.android

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import java.util.concurrent.atomic.AtomicInteger

class PermissionsManager(
        private val activity: Activity
) {

    /*
    * permissionsListeners structure:
    * {requestCode: (onGrantedCallback, onDeniedCallback) ... }
    * */
    private val permissionsListeners = mutableMapOf<Int, Pair<() -> Unit, () -> Unit>>()

    fun requestPermissions(
            permissions: Array<String>,
            onGrant: () -> Unit = {},
            onDeny: () -> Unit = {}
    ) {
        // The counter lives in the companion, so codes stay unique across all instances, starting
        // at 10003.
        val code = codeCounter.getAndIncrement() // unique code

        // permissions, which we don't have at the moment
        val ungrantedPermissions = permissions.filter {
            ContextCompat.checkSelfPermission(
                    activity,
                    it
            ) != PackageManager.PERMISSION_GRANTED
        }.toTypedArray()

        // need to send request to OS when need request at least one permission
        if (ungrantedPermissions.isNotEmpty()) {
            // A listener is stored only when a request is sent. If every permission is already
            // granted, neither onGrant nor onDeny runs.
            permissionsListeners[code] = onGrant to onDeny
            ActivityCompat.requestPermissions(
                    activity,
                    ungrantedPermissions,
                    code
            )
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {

        // Codes this manager did not register are ignored.
        val (onGrant, onDeny) = permissionsListeners.remove(requestCode) ?: return

        // Every result must be granted. An empty array counts as denial.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            onGrant()
        } else {
            onDeny()
        }
    }

    companion object {
        private val codeCounter = AtomicInteger(10003)
    }
}
