// Stand-in for the Play billing library 1.x API (com.android.billingclient.api); only 4.x is served. Billing is a service, so
// this is a plain stand-in with only the members this app calls. It answers unpaid: nothing is bought.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** purchases is null when the flow ended without a purchase. */
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
