// Stand-in for Play Billing's Purchase: its state, its token and whether it is acknowledged.
package com.android.billingclient.api;

public class Purchase {
    private final int purchaseState;
    private final String purchaseToken;
    private boolean acknowledged;

    public Purchase(int purchaseState, String purchaseToken) {
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    void acknowledge() {
        acknowledged = true;
    }

    /**
     * Play Billing also defines UNSPECIFIED_STATE as 0, which this stub leaves out.
     */
    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
