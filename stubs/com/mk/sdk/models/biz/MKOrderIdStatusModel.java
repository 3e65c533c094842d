// Stand-in for the channel SDK (sign-in and billing), not rebuilt: the result MkSDK hands back
// for a paid order.
package com.mk.sdk.models.biz;

public class MKOrderIdStatusModel {
    private final int totalFee;
    private final String productName;

    public MKOrderIdStatusModel(int totalFee, String productName) {
        this.totalFee = totalFee;
        this.productName = productName;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public String getProductName() {
        return productName;
    }
}
