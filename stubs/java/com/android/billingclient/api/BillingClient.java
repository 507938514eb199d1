// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing): no Play store
// here, so products answer from a fixed catalogue and a purchase never completes.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    /** The app's one-time products as the Play Console would list them: product id to price. */
    private static final Map<String, String> CATALOGUE = Map.of(
            "pick_p_103_2", "$4.99",
            "pick_p_104_1", "$9.99",
            "pick_p_105_2", "$4.99");

    /** Completes a billing flow in place of Play. Set only by tests (src/test); null otherwise. */
    interface Flow {
        BillingResult launch(BillingFlowParams params, PurchasesUpdatedListener listener);
    }

    static Flow testFlow;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Reports OK at once, inside this call, while Play Billing calls back only after its service
     * connection is made.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            String price = CATALOGUE.get(product.productId);
            if (price != null && ProductType.INAPP.equals(product.productType)) {
                found.add(new ProductDetails(product.productId, price));
            }
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (testFlow != null) {
            return testFlow.launch(params, listener);
        }
        return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Google Play is not available: the purchase cannot be completed");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even with no listener and without enablePendingPurchases(), where Play Billing's
         * build() throws IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
