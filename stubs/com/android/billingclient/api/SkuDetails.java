// Stand-in for Google Play billing (see BillingClient): a product that can be offered.
package com.android.billingclient.api;

public class SkuDetails {
    final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }
}
