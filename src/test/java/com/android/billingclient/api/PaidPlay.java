/*
 * Sets BillingClient.testFlow so that launching a purchase returns OK at once and then, on the
 * main looper, reports a purchased item for the first product, with the token "token-" plus its
 * id; uninstall clears it again.
 */
package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/** Test-only: Play completes every billing flow as a paid purchase of its product. */
public final class PaidPlay {

    public static void install() {
        BillingClient.testFlow = (params, listener) -> {
            String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
            // Posting delivers the purchase only after the launch call has returned its result.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    Purchase purchase = new Purchase("{\"productIds\":[\"" + productId
                            + "\"],\"purchaseState\":0,\"purchaseToken\":\"token-" + productId + "\"}", "");
                    listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""), List.of(purchase));
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            });
            return new BillingResult(BillingClient.BillingResponseCode.OK, "");
        };
    }

    public static void uninstall() {
        BillingClient.testFlow = null;
    }
}
