/*
 * Bottom-anchored share dialog with icons for WeChat, WeChat timeline, Sina and a system share; an
 * icon is hidden when ShareHelper reports its service as unsupported. Every icon click dismisses
 * the dialog and then passes the clicked view to the caller's listener, which can tell the icons
 * apart by id. show starts a staggered jump animation on the visible icons, and dismiss tears
 * those animators down between the optional beforeDismiss and onDismiss callbacks.
 */
package com.ixvotec.tile2.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ixvotec.share.ShareHelper;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.JumpAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部浮动按钮分享框
 *
 */
public class ShareFloatBottomDialog extends Dialog {

    private ImageView mImgShareSina;
    private ImageView mImgShareWechat;
    private ImageView mImgShareMore;
    private ImageView mImgShareWechatTimeline;
    private View.OnClickListener mClickListener = null;
    /**
     * Sized on the first show to the number of visible icons and refilled on each later show.
     */
    JumpAnimator[] mJumpAnimatorHelpers = null;
    public interface IDialogDismiss{
        void onDismiss();
        void beforeDismiss();
    }
    /**
     * Fixed at construction; initViews and getImageViews both read these flags, so the visible
     * icons and the number of animators stay in step.
     */
    private boolean mIsSupportWeixin;
    private boolean mIsSupportSina;
    private IDialogDismiss mDialogDismiss;

    /**
     * Clicks do nothing when no listener was given; otherwise dismissing first means the dismiss
     * callbacks run before the caller handles the click.
     */
    private View.OnClickListener mImgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mClickListener != null){
                dismiss();
                mClickListener.onClick(v);
            }
        }
    };

    public ShareFloatBottomDialog(Context context, View.OnClickListener clickListener) {
        super(context, R.style.MyDialogStyleBottom);
        // The support flags are read before initViews, which needs them to hide icons.
        mIsSupportWeixin = ShareHelper.getInstance().isSupportWechat();
        mIsSupportSina = ShareHelper.getInstance().isSupportSina();
        setContentView(R.layout.share_bottom_button_dialog);
        mClickListener = clickListener;
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        initViews();
        setCanceledOnTouchOutside(true);
    }

    void initViews() {
        mImgShareWechat = (ImageView) findViewById(R.id.img_share_bottom_wechat);
        mImgShareWechatTimeline = (ImageView) findViewById(R.id.img_share_bottom_wechat_timeline);
        mImgShareSina = (ImageView) findViewById(R.id .img_share_bottom_sina);
        mImgShareMore = (ImageView) findViewById(R.id.img_share_bottom_system);
        if(!mIsSupportWeixin){
            mImgShareWechat.setVisibility(View.GONE);
            mImgShareWechatTimeline.setVisibility(View.GONE);
        }
        if(!mIsSupportSina){
            mImgShareSina.setVisibility(View.GONE);
        }
        mImgShareWechat.setOnClickListener(mImgClickListener);
        mImgShareWechatTimeline.setOnClickListener(mImgClickListener);
        mImgShareSina.setOnClickListener(mImgClickListener);
        mImgShareMore.setOnClickListener(mImgClickListener);
    }


    @Override
    public void show() {
        super.show();
        startJumpAnimation(getImageViews());
    }

    /**
     * Order is WeChat, timeline, Sina, then the system share, which is always present, so the
     * array has 1 to 4 entries.
     */
    private ImageView[] getImageViews(){
        List<ImageView> imageViewList = new ArrayList<>();
        if(mIsSupportWeixin){
            imageViewList.add(mImgShareWechat);
            imageViewList.add(mImgShareWechatTimeline);
        }
        if(mIsSupportSina){
            imageViewList.add(mImgShareSina);
        }
        imageViewList.add(mImgShareMore);
        ImageView[] imageViews = new ImageView[imageViewList.size()];
        for(int i=0;i<imageViewList.size();i++){
            imageViews[i] = imageViewList.get(i);
        }
        return imageViews;
    }

    @Override
    public void dismiss() {
        // beforeDismiss runs while the dialog is still showing; onDismiss runs after it is gone
        // and the animators are torn down.
        if(mDialogDismiss != null){
            mDialogDismiss.beforeDismiss();
        }
        super.dismiss();
        if( mJumpAnimatorHelpers != null ) {
            for (JumpAnimator helper : mJumpAnimatorHelpers) {
                helper.teardown();
            }
        }
        if(mDialogDismiss != null){
            mDialogDismiss.onDismiss();
        }
    }

    public void  setOnDialogDismissListener(IDialogDismiss dialogDismiss){
        mDialogDismiss = dialogDismiss;
    }

    /**
     * 图标跳动动画，3.0以上版本生效
     *
     * @param imgs
     */
    private void startJumpAnimation(ImageView[] imgs) {
        // Below API 11 the icons appear without animation and no animators are created, so dismiss
        // skips teardown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        int duration = 1500;
        int count = 3;
        // startDelay divides the 1500 ms duration by 3 times one less than the icon count, with a
        // minimum of 1: 4 icons give 1500/9 = 166 ms, and 1 icon gives 1500/3 = 500 ms.
        int baseCount = imgs.length > 1 ? imgs.length - 1 : 1;
        int startDelay = duration / (count * baseCount);
        float jumpHeight = 0.5f;
        if (mJumpAnimatorHelpers == null) {
            mJumpAnimatorHelpers = new JumpAnimator[imgs.length];
        }
        // 为每个图标创建动画
        for (int i = 0; i < imgs.length; i++) {
            // Each icon's animator gets its index i along with the shared startDelay, and the new
            // animators replace the entries from the previous show.
            mJumpAnimatorHelpers[i] = new JumpAnimator(imgs[i], duration, i, startDelay, jumpHeight);
        }

        // 初始化动画
        for (JumpAnimator helper : mJumpAnimatorHelpers) {
            helper.initIfNecessary();
        }
    }


}
