/*
 * Concrete holder whose only agent is the shared WechatPay instance: SMS pay is absent and XM
 * WeChat pay keeps the base default of null. The single holder is built when the nested Holder
 * class is first loaded through createInstance.
 */
package com.ixvotec.pay;

/**
 * Holder that uses WeChat pay as third-party pay.
 */

public class PayAgentHolder extends AbsPayAgentHolder {
    /** Singleton holder */
    static final class Holder {
        public static final AbsPayAgentHolder Instance = new PayAgentHolder();
    }

    /**
     * Create a single instance for PayAgent.
     * */
    public static AbsPayAgentHolder createInstance() { return Holder.Instance; }

    @Override
    public void generateProductInfo() {
        ProductInfoGenerator.generateProductInfo();
    }

    @Override
    public PayAgent getSMSPay() {
        return null;
    }

    @Override
    public PayAgent getThirdPartyPay() {
        return WechatPay.getInstance();
    }

    public static boolean isSupportThirdPartyPay()
    {
        return true;
    }
    public static boolean isSupportMobilePay()
    {
        return false;
    }
}
