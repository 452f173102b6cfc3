// Stand-in for the Play billing library 1.x API (com.android.billingclient.api); only 4.x is served. Billing is a service, so
// this is a plain stand-in with only the members this app calls. It answers unpaid: nothing is bought.
// Only a test's own call, addTestPurchase, can put a purchase in; nothing in the app calls it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public abstract class BillingClient {

    public @interface BillingResponse {
        int OK = 0;
        int ITEM_UNAVAILABLE = 4;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract int launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener);

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new StandInBillingClient(listener);
        }
    }

    private static final List<TestPurchase> testPurchases = new ArrayList<>();

    /** For tests only: from now on the store holds this purchase of the given SKU type. */
    public static void addTestPurchase(String skuType, Purchase purchase) {
        synchronized (testPurchases) {
            testPurchases.add(new TestPurchase(skuType, purchase));
        }
    }

    /** For tests only: the store holds no purchase again. */
    public static void clearTestPurchases() {
        synchronized (testPurchases) {
            testPurchases.clear();
        }
    }

    private static final class TestPurchase {
        final String skuType;
        final Purchase purchase;

        TestPurchase(String skuType, Purchase purchase) {
            this.skuType = skuType;
            this.purchase = purchase;
        }
    }

    /**
     * Connects at once. Knows no product details, so a billing flow answers ITEM_UNAVAILABLE unless a
     * test added a purchase of that SKU; purchase queries give the purchases that tests added.
     */
    private static final class StandInBillingClient extends BillingClient {
        private final PurchasesUpdatedListener listener;

        StandInBillingClient(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            listener.onBillingSetupFinished(BillingResponse.OK);
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            listener.onSkuDetailsResponse(BillingResponse.OK, new ArrayList<SkuDetails>());
        }

        @Override
        public int launchBillingFlow(Activity activity, BillingFlowParams params) {
            for (Purchase purchase : purchasesOf(params.getSkuType())) {
                if (purchase.getSku().equals(params.getSku())) {
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(purchase);
                    listener.onPurchasesUpdated(BillingResponse.OK, purchases);
                    return BillingResponse.OK;
                }
            }
            return BillingResponse.ITEM_UNAVAILABLE;
        }

        @Override
        public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
            listener.onPurchaseHistoryResponse(BillingResponse.OK, purchasesOf(skuType));
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            return new Purchase.PurchasesResult(purchasesOf(skuType));
        }

        private static List<Purchase> purchasesOf(String skuType) {
            List<Purchase> result = new ArrayList<>();
            synchronized (testPurchases) {
                for (TestPurchase testPurchase : testPurchases) {
                    if (testPurchase.skuType.equals(skuType)) result.add(testPurchase.purchase);
                }
            }
            return result;
        }
    }
}
