/*
 * Outcome callback for PayAgent.pay. Every method carries the product and the paying platform's
 * id, and one failure overload adds a message.
 */
package com.ixvotec.pay;

/**
 * The result of a pay: the order sent, a failure with its code, or a cancel.
 */
public interface PayCallback {

    void onSendOrderInfo(IProduct product, int platformId);

    void onPayFailed(IProduct product, int platformId);

    void onPayFailed(IProduct product, int platformId, String msg);

    void onPayCancel(IProduct product, int platformId);
}
