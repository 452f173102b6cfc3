/*
 * Reacts to Instance ID token refresh callbacks from Google Play services by starting
 * RegistrationIntentService, doing no registration work itself.
 */
package ru.syneren.library.view.android.push;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        // Re-run registration whenever the Instance ID token changes.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
