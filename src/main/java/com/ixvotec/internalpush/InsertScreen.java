/*
 * Implements the promotion hooks for an insert-screen item by delegating to the
 * InsertScreenParseCloudData singleton for the context. canShow records the scene and reports
 * whether the item may appear. show fetches the item's info string and, if it is not empty, hands
 * it to InsertScreenActivity. The ad click, back and close hooks each notify the listener and send
 * a report tagged with the recorded scene, so canShow has to run before them for the report to
 * carry the current scene. A single lazily created instance holds the scene and listener for all
 * callers.
 */
package com.ixvotec.internalpush;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.base.util.CMLog;
import com.ixvotec.internalpush.data.InfoForShow;
import com.ixvotec.internalpush.data.InfoForShowInsertScreen;
import com.ixvotec.internalpush.data.InsertScreenParseCloudData;
import com.ixvotec.internalpush.ui.InsertScreenActivity;
import com.ixvotec.internalpush.utils.CommonUtil;

public class InsertScreen implements IPromotion {

    /**
     * Set only by canShow; each report below sends it through getScence.
     */
    private int mScence;
    private IPromotion.IPromotionListener mListener;
    
    private static class Holder{
        private static InsertScreen mInst = new InsertScreen();
    }
    
    public static InsertScreen getInst() {
        return Holder.mInst;
    }
    
    @Override
    public boolean canShow(Context context, int scence, boolean needCheckFreq) {
        // Sent on every check, before the cloud data is consulted.
        ReportInfocHelper.getInst().reportNeituiApp(6, 19, "", 0L, "", 0, 0, 0L);
        mScence = scence;
        boolean canShow = InsertScreenParseCloudData.getInstance(context).canShow(needCheckFreq, true);
        if(!canShow){
            InsertScreenParseCloudData.getInstance(context).reportCannotShow();
        }
        return canShow;
    }

    public InfoForShowInsertScreen getInfoForShowNt(Context context){
        return InsertScreenParseCloudData.getInstance(context).getInfoForShowNt(true);
    }
    
    @Override
    public String getInfoForShow(Context context) {
        return InsertScreenParseCloudData.getInstance(context).getInfoForShow(true);
    }

    
    @Override
    public void show(Context ctx) {
        String infoJson = getInfoForShow(ctx);
        // An empty or null info string means there is nothing to display, so no activity is
        // started.
        if (TextUtils.isEmpty(infoJson)) {
            return;
        }
        CMLog.d("插屏json-----"+infoJson);
        InsertScreenActivity.invokeActivity(ctx, infoJson);
    }

    @Override public void onClickAd(Context context, InfoForShow info) {
        if (info == null) {
            return;
        }
        if (CMLog.DEBUG) {
            CMLog.debug("internal_push", "InsertScreen.onClickAd()"
                    + "  proId:" + info.getProId());
        }
        CommonUtil.JumpByType(context, info, null);
        // status 2: clicked
        InsertScreenParseCloudData.getInstance(context).updateShowedStatus(info.getProId(), 2);
        if(mListener != null){
            mListener.onClose();
        }
        // Unlike the Family click report, this passes the scene where Family passes an
        // installed-package flag.
        ReportInfocHelper.getInst().reportNeituiApp(6, 2, info.getPkgName(), info.getProId(), "",getScence(),0,info.getPriority());
    }

    @Override
    public boolean onBackPressed(Context context, InfoForShow info) {
        if (CMLog.DEBUG) {
            CMLog.debug("internal_push", "InsertScreen.onBackPressed()");
        }
        if(mListener != null){
            mListener.onClose();
        }
        ReportInfocHelper.getInst().reportNeituiApp(6, 3, info.getPkgName(), info.getProId(), "",getScence(),0,info.getPriority());
        // Returns false after notifying the listener and sending the report.
        return false;
    }

    @Override
    public void onClickClose(Context context, InfoForShow info) {
        if (CMLog.DEBUG) {
            CMLog.debug("internal_push", "InsertScreen.onClickClose()");
        }
        if(mListener != null){
            mListener.onClose();
        }
        ReportInfocHelper.getInst().reportNeituiApp(6, 3, info.getPkgName(), info.getProId(),"",getScence(),0,info.getPriority());
    }

    @Override
    public void setListener(IPromotionListener listener) {
        mListener = listener;
    }

    public int getScence() {
        return mScence;
    }
}
