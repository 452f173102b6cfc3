// Stand-in for the Play billing library 1.x API (com.android.billingclient.api); only 4.x is served. Billing is a service, so
// this is a plain stand-in with only the members this app calls. It answers unpaid: nothing is bought.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
