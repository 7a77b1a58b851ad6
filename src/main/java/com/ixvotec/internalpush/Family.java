/*
 * Implements the promotion hooks for a family card by delegating to the FamilyParseCloudData
 * singleton for the context, which decides visibility, supplies the info string, tracks per-item
 * status and answers red-dot questions. A single lazily created instance holds the scene from the
 * last canShow call and the listener from setListener, so every caller shares that state. Clicking
 * the card opens its target, marks it clicked, notifies the listener and sends a report. show does
 * nothing, and the back and close hooks only write debug logs.
 */
package com.ixvotec.internalpush;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.base.util.CMLog;
import com.ixvotec.internalpush.data.FamilyParseCloudData;
import com.ixvotec.internalpush.data.InfoForShow;
import com.ixvotec.internalpush.utils.CommonUtil;

public class Family implements IPromotion {
    
    /**
     * Written only by canShow and read back only through getScence; no report in this class sends
     * it.
     */
    private int mScence;
    
    private IPromotion.IPromotionListener mListener;
    
    public static Family getInst() {
        return Holder.mInst;
    }
    
    @Override
    public boolean canShow(Context context, int scence, boolean needCheckFreq) {
        mScence = scence;
        return FamilyParseCloudData.getInstance(context).canShow(needCheckFreq, true);
    }

    public boolean canShowRedDot(Context context){return FamilyParseCloudData.getInstance(context).canShowRedDot();}

    /**
     * Sends a report before checking, then treats an empty or null info string as not showable and
     * lets the cloud data report that; passes false where getInfoForShow passes true.
     */
    public boolean canShowFamilyCard(Context context) {
        ReportInfocHelper.getInst().reportNeituiApp(7, 19, "", 0L, "", 0, 0, 0L);
        String info = FamilyParseCloudData.getInstance(context).getInfoForShow(false);
        boolean canShow = !TextUtils.isEmpty(info);
        if(!canShow){
            FamilyParseCloudData.getInstance(context).reportCannotShow();
        }
        return canShow;
    }

    @Override
    public String getInfoForShow(Context context) {
        return FamilyParseCloudData.getInstance(context).getInfoForShow(true);
    }

    public boolean isRedDotPriorityHigherThanSetting(Context ctx) {
        return FamilyParseCloudData.getInstance(ctx).isRedDotPriorityHigherThanSetting();
    }

    @Override
    public void show(Context context) {
    }

    @Override public void onClickAd(Context context, InfoForShow info) {
        if (info == null) {
            return;
        }
        if (CMLog.DEBUG) {
            CMLog.debug("internal_push", "Family.onClickAd()"
                    + "  proId:" + info.getProId());
        }
        // The jump comes first, so the status update, listener callback and report all run after
        // the target has been opened.
        CommonUtil.JumpByType(context, info, null);
        // status 2: clicked
        FamilyParseCloudData.getInstance(context).updateShowedStatus(info.getProId(), 2);
        if(mListener != null){
            mListener.onClose();
        }
        // Reported as 2 when the package named in info is already installed, and as 1 otherwise.
        int value;
        if(CommonUtil.isApplicationExsit(context, info.getPkgName())){
            value = 2;
        }else {
            value = 1;
        }
        ReportInfocHelper.getInst().reportNeituiApp(7, 2, info.getPkgName(), info.getProId(), "",value,0,info.getPriority());
    }

    public void onClickRedDot(Context context, InfoForShow info){
        if (info == null) {
            return;
        }
        if (CMLog.DEBUG) {
            CMLog.debug("internal_push", "Family.onClickRedDot()"
                    + "  proId:" + info.getProId());
        }
        // status 3: red dot clicked
        FamilyParseCloudData.getInstance(context).updateShowedStatus(info.getProId(), 3);
    }

    @Override
    public boolean onBackPressed(Context context, InfoForShow info) {
        if (CMLog.DEBUG) {
            CMLog.debug("internal_push", "Family.onBackPressed()");
        }
        // Always returns false.
        return false;
    }

    @Override
    public void onClickClose(Context context, InfoForShow info) {
        if (CMLog.DEBUG) {
            CMLog.debug("internal_push", "Family.onClickClose()");
        }
    }

    @Override
    public void setListener(IPromotionListener listener) {
        mListener = listener;
    }

    public int getScence() {
        return mScence;
    }

    /**
     * The holder defers creating the instance until the first getInst call, and class
     * initialization creates it once.
     */
    private static class Holder{
        private static Family mInst = new Family();
    }
    
}
