// Stand-in for the channel SDK (sign-in and billing), not rebuilt: the order a game hands to
// MkSDK.mkPay.
package com.mk.sdk.models.biz.output;

public class MKOrder {
    private String productId;
    private String serverId;
    private String serverName;
    private int totalFee;
    private String roleId;
    private String roleName;
    private String productName;
    private String productDescription;
    private String orderId;
    private String customInfo;

    public MKOrder() {
    }

    public void setProductId(String v) {
        productId = v;
    }

    public void setServerId(String v) {
        serverId = v;
    }

    public void setServerName(String v) {
        serverName = v;
    }

    public void setTotalFee(int v) {
        totalFee = v;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setRoleId(String v) {
        roleId = v;
    }

    public void setRoleName(String v) {
        roleName = v;
    }

    public void setProductName(String v) {
        productName = v;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductDescription(String v) {
        productDescription = v;
    }

    public void setOrderId(String v) {
        orderId = v;
    }

    public void setCustomInfo(String v) {
        customInfo = v;
    }

    @Override
    public String toString() {
        return "orderId=" + orderId + " productId=" + productId + " productName=" + productName
                + " productDescription=" + productDescription + " totalFee=" + totalFee
                + " serverId=" + serverId + " serverName=" + serverName + " roleId=" + roleId
                + " roleName=" + roleName + " customInfo=" + customInfo;
    }
}
