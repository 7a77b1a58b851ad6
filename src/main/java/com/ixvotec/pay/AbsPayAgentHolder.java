/*
 * Fans app lifecycle and pay events out to up to three pay agents that subclasses supply. init
 * fills a fixed three-slot array from getSMSPay, getThirdPartyPay and getXMWechatPay. It must run
 * before the forwarding methods, which otherwise see only null slots and do nothing. Each
 * forwarding method walks the slots in order, skips nulls and passes its arguments through
 * unchanged. onCreate also starts one more agent taken from PublicMethodUtil; that agent is not
 * kept in the array, so it gets no later events.
 */
package com.ixvotec.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ixvotec.PublicMethodUtil;

/**
 * The base class of all Market. To separate different
 * products the pay agent is collected by a agent holder.
 * We use polymorphism to allocate pay agent of each corresponding agent holder.
 */

public abstract class AbsPayAgentHolder {
    /**
     * Slot 0 holds the SMS agent, 1 the third-party agent and 2 the XM WeChat agent. Any slot may
     * be null, and all stay null until init runs.
     */
    private PayAgent[] agents = new PayAgent[3];

    /**
     * Init for SMS pay, third-party pay and XM WeChat pay.
     * */
    public void init() {
        // Each getter is called once here and its result is stored. getSyncReqArgs calls
        // getThirdPartyPay again instead of reading slot 1.
        agents[0] = getSMSPay();
        agents[1] = getThirdPartyPay();
        agents[2] = getXMWechatPay();
    }

    /**
     *  Generate the product info.
     * */
    public abstract void generateProductInfo();

    /**
     * Pick up a sms pay from the corresponding holder.
     * */
    public abstract PayAgent getSMSPay();

    /**
     * Pick up third party pay from the corresponding holder.
     * */
    public abstract PayAgent getThirdPartyPay();

    /**
     * Pick up XM WeChat pay; none by default.
     * */
    public PayAgent getXMWechatPay() {return  null;}

    // ---------------------------------------------------------------------------------------------
    // Pay Agent
    // ---------------------------------------------------------------------------------------------
    public void exitBaidu(Activity act) {
        // Forwards to slots 0, 1 and 2 in that order and skips a null slot, so a holder whose
        // getters all return null makes this a no-op.
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.exitBaidu(act);
            }
        }
    }

    public void exitGame(Activity act) {
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.exitGame(act);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onConsume(boolean succeed, String productId, int code) {
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.onConsume(succeed, productId, code);
            }
        }
    }

    /**
     * Runs onCreate on the array agents first, then on the extra agent; that extra agent receives
     * only this call.
     */
    public void onCreate(Activity act) {
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.onCreate(act);
            }
        }

        //#移动mm
        initChinaMobileApp(act);
    }

    public void onDestroy(Activity act) {
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.onDestroy(act);
            }
        }
    }

    public void onNewIntent(Intent intent) {
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.onNewIntent(intent);
            }
        }
    }

    public void onPause(Activity act) {
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.onPause(act);
            }
        }
    }

    public void onPlayState(boolean state) {
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.onPlayState(state);
            }
        }
    }

    public void onRestart(Activity act) {
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.onRestart(act);
            }
        }
    }

    public void onResume(Activity act) {
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.onResume(act);
            }
        }
    }

    public void onStart(Activity act) {
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.onStart(act);
            }
        }
    }

    public void onStop(Activity act) {
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.onStop(act);
            }
        }
    }

    public void queryAllPurchases() {
        for (PayAgent agent : agents) {
            if (agent != null) {
                agent.queryAllPurchases();
            }
        }
    }

    /**
     * Does not depend on init because it asks the getter directly. Returns null when the holder
     * has no third-party agent or that agent returns null.
     */
    public String[] getSyncReqArgs() {
        String[] paramList = null;
        PayAgent thirdpartPay = getThirdPartyPay();
        if(thirdpartPay != null){
            paramList = thirdpartPay.getSyncReqArgs();
        }
        return paramList;
    }

    /**
     * Looks the agent up again on every call, so calling onCreate twice runs the agent's onCreate
     * twice. When the agent is null, nothing is logged and nothing happens.
     */
    public void initChinaMobileApp(Activity act) {
        PayAgent chinaPayAgent = PublicMethodUtil.getInst().getiPublicMethod().getChinaMobileAgent();
        if (chinaPayAgent != null) {
            Log.d("PayAgentLog","agent name " + chinaPayAgent.getClass().getSimpleName() + ",");
            chinaPayAgent.onCreate(act);
        }
    }
}
