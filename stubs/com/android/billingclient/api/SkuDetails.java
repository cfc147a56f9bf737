// Stand-in for Play Billing's SkuDetails: the product that a billing flow sells.
package com.android.billingclient.api;

public class SkuDetails {
}
