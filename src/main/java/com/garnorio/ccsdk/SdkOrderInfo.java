/*
 * Plain fields that SdkOrderRequest sends to create an SDK order.
 */
package com.garnorio.ccsdk;

public class SdkOrderInfo {
    public String productId;
    public String orderAmount;
    public String transactionNo;
    public String productTitle;
    public String ext;
}
