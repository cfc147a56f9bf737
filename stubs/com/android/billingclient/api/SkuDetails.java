// Stand-in for Play Billing's SkuDetails: the product that a billing flow sells.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }
}
