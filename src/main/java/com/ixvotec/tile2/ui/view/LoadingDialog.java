/*
 * Builds, but does not show, a cancelable dialog holding the loading layout with its animated
 * image. Callers show and dismiss the returned dialog themselves.
 */
package com.ixvotec.tile2.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvotec.tiles2.R;

public class LoadingDialog {
    public static Dialog createLoadingDialog(Context context) {
        // 首先得到整个View
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        // 获取加载图片
        ImageView img_loading = (ImageView) view.findViewById(R.id.img_loading);
        // 加载动画
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
        // 开始动画
        img_loading.startAnimation(animation);
        // 创建自定义样式的dialog
        Dialog loadingDialog = new Dialog(context, R.style.dialog);
        // Cancelable, so the back key can close it before the caller dismisses it.
        loadingDialog.setCancelable(true);
        // 设置布局
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return loadingDialog;
    }
}
