package com.ixvotec.pay;

import com.ixvotec.util.ProcessUtils;
import com.ixvotec.pay.ipc.PayManagerIPCInvoker;
import com.ixvotec.pay.ipc.PayServiceLogic;

/**
 *
 * This is a singleton bridge, user of which should add callback themselves
 * to do actions they need.
 *
 */
public class PayManager implements IPay {
    /**
     * Used for every pay call made outside the service process.
     */
    private IPay mIPCInvoker;

    private PayManager() {
        mIPCInvoker = new PayManagerIPCInvoker();
    }

    private static volatile PayManager sInstance;

    /**
     * Created lazily on the first call.
     */
    public static PayManager getInstance() {
        if (sInstance == null) {
            synchronized (PayManager.class) {
                if (sInstance == null) {
                    sInstance = new PayManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Checks that exactly 7 pay parameters are given.
     *
     * @param val The pay parameters.
     * */
    public static boolean isVaildData(String... val) {
        // Checks only the count, not the values. A null array gives false.
        return val != null && val.length == 7;
    }

    @Override
    public void pay(String productId, String uid, String gid, String ext, String cpreqno,
            String transid, String price) {
        System.out.println("充值===============1111111==============");
        // Inside the service process the pay logic runs directly. Any other process forwards the
        // call over IPC.
        if (ProcessUtils.IsServiceProcess()) {
            PayServiceLogic.getInstance().pay(productId, uid, gid, ext, cpreqno, transid, price);
        } else {
            mIPCInvoker.pay(productId, uid, gid, ext, cpreqno, transid, price);
        }
    }

    public static boolean isYingyongbao() {
        return false;
    }

}
