/*
 * Lets the user take a photo or pick one from the gallery, has it cropped square, resized to 400
 * pixels wide, copied into app-private storage, and starts an upload. openCamera or openGallery
 * launches the first activity; onActivityResult, the IActivityResult callback, chains the crop and
 * handles its result. Camera output, crop output and the resize all use the one external file from
 * tempCameraFile. Each step is reported to ShareHelper under the tab from getTab, and the optional
 * listener hears the outcome.
 */
package com.ixvotec.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixvotec.share.FBInfocClient;
import com.ixvotec.share.IActivityResult;
import com.ixvotec.share.ShareCommons;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.util.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureSelector implements IActivityResult {
    /**
     * onActivityResult switches on these codes; the two crop codes share one branch and any other
     * code is ignored.
     */
    public static final int REQUEST_SELECT_IMAGE = 1002;
    public static final int REQUEST_CROP_IMAGE = 1003;
    public static final int REQUEST_OPEN_CAMERA = 1004;
    public static final int REQUEST_CROP_PICTURE_CUSTOM = 1005;

    public static final int CROP_PHOTO_WIDTH = 400;

    public static final String SHARE_CD_BG_NAME = "share_CD_bg.jpg"; //cd的背景图片, 从相册或相机获得

    private Activity mActivity;

    private IPictureChanged mIPictureChanged = null;

    //最近一次调起的操作类型, 1002=从相册中选择 1004=从相机中选择
    private int mPictureSelType = -1;

    public PictureSelector(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        switch (requestCode) {
            case REQUEST_SELECT_IMAGE:
                // Gallery: the picked image's URI becomes the crop source; a cancel or null intent
                // counts as failure.
                if (resultCode == Activity.RESULT_OK && result != null) {
                    startPhotoZoomCustom(result.getData());
                } else {
                    notifySelectImageResult(false, null);
                }
                break;
            case REQUEST_CROP_PICTURE_CUSTOM:
            case REQUEST_CROP_IMAGE:
                // The cropped image is read from the temp camera file, the destination
                // startPhotoZoomCustom gives the crop.
                if (resultCode == Activity.RESULT_OK && result != null) {
                    File tempFile = tempCameraFile();
                    // tempCameraFile creates the file when absent, so this is false only if that
                    // creation failed.
                    if (tempFile.exists()) {
                        File saveFile = getSaveFile();
                        try {
                            // The resize rewrites the temp file in place before the copy, so the
                            // private copy is already 400 pixels wide.
                            confirmPhotoWH(tempFile.getAbsolutePath());
                            FileUtils.copyFile(tempFile, saveFile);
                            notifySelectImageResult(true, tempFile.getAbsolutePath());
                            HttpUtil.startUploadImage();
                            if( mIPictureChanged != null ) {
                                mIPictureChanged.onPictureChanged(true, tempFile.getAbsolutePath());
                            }
                        }
                        catch (IOException e) {
                            // The catch still reports success with the temp path and tells the
                            // listener, but does not reach the upload call.
                            e.printStackTrace();
                            notifySelectImageResult(true, tempFile.getAbsolutePath());
                            if(mIPictureChanged != null) {
                                mIPictureChanged.onPictureChanged(true, tempFile.getAbsolutePath());
                            }
                        }
                    } else {
                        notifySelectImageResult(false, null);
                    }
                } else {
                    notifySelectImageResult(false, null);
                }
                break;
            case REQUEST_OPEN_CAMERA:
                // Only resultCode is checked: the photo went to the temp file given as
                // EXTRA_OUTPUT, which then is both crop source and destination.
                if (resultCode == Activity.RESULT_OK) {
                    File tempFile = tempCameraFile();
                    if (tempFile.exists()) {
                        startPhotoZoomCustom(Uri.fromFile(tempFile));
                    } else {
                        notifySelectImageResult(false, null);
                    }
                } else {
                    notifySelectImageResult(false, null);
                }
                break;
        }
    }

    /**
     * Maps the current result-share scene to the tab that every report call here uses.
     */
    private int getTab() {
        int scene;
        int resultShareScene = ShareCommons.sResultShareScene;
        // Only RESULT_SHARE_SCENE_HALL_NORMAL selects SCENE_MUSIC_HALL; every other value selects
        // SCENE_RESULT_PAGE.
        if (resultShareScene == ShareCommons.RESULT_SHARE_SCENE_HALL_NORMAL) {
            scene = ShareCommons.SCENE_MUSIC_HALL;
        }
        else {
            scene = ShareCommons.SCENE_RESULT_PAGE;
        }

        return FBInfocClient.getTabByScene(scene);
    }

    public void openCamera() {
        try {
            // The temp file is prepared first so its URI can go into EXTRA_OUTPUT; any exception
            // is only logged and skips the later steps, including setting mPictureSelType.
            File cameraFile = tempCameraFile();
            int tab = getTab();
            int function1 = FBInfocClient.getFunction1();
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)); // set the custom path
            Commons.startActivityForResult(mActivity, intent, REQUEST_OPEN_CAMERA);
            mPictureSelType = REQUEST_OPEN_CAMERA;

            // Camera launch reports id 3001 with status 2; notifySelectImageResult later sends 3
            // or 4 for it.
            ShareHelper.getInstance().reportShareData(tab, function1, 3001, 2);
        } catch (Exception e) {
            CMLog.debug("Camera", "exception " + e.getMessage());
        }

    }

    public void openGallery() {
        // Called only for its side effect: the directory and file must exist before the crop
        // writes to them.
        tempCameraFile();
        int tab = getTab();
        int function1 = FBInfocClient.getFunction1();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Commons.startActivityForResult(mActivity, intent, REQUEST_SELECT_IMAGE);
        mPictureSelType = REQUEST_SELECT_IMAGE;

        ShareHelper.getInstance().reportShareData(tab, function1, 3002, 2);

    }

    /**
     * 获取保存picture路径
     */
    private File getSaveFile() {
        // Same name as the temp file, resolved in the activity's private files directory; each
        // successful crop is copied here.
        return mActivity.getFileStreamPath(SHARE_CD_BG_NAME);
    }


    /**
     * 拍照记录
     */
    private File tempCameraFile() {
        // A fixed path under external storage, so every call returns the same file; missing
        // directories and an empty file are created, and a creation failure is only printed.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "piano2/"+ SHARE_CD_BG_NAME;

        File tempFile = new File(filePath);
        File dirs = tempFile.getParentFile();
        if (dirs != null && !dirs.exists()){
            dirs.mkdirs();
        }
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return tempFile;
    }

    // 图片宽度不是CROP_PHOTO_WIDTH时缩放后覆盖原文件
    private void confirmPhotoWH(String filePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // Bounds-only decode gives outWidth without loading pixels; only the width is compared.
        BitmapFactory.decodeFile(filePath, opts);
        if (opts.outWidth == CROP_PHOTO_WIDTH) {
            return;
        }
        opts.inJustDecodeBounds = false;
        // Otherwise the image is scaled to 400×400 without keeping its ratio, e.g. 600×300 becomes
        // 400×400, and written back over the same path as JPEG quality 100.
        Bitmap cropped = BitmapFactory.decodeFile(filePath, opts);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(cropped, CROP_PHOTO_WIDTH, CROP_PHOTO_WIDTH, true);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if(out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 相册或拍照后进行裁剪
     */
    public void startPhotoZoom(Uri uri, File saveFile) {
        // Requests a 1:1 crop at 400×400 into saveFile as JPEG, delivered through the file since
        // return-data is false; its result goes through the shared crop branch, which reads the
        // temp camera file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", CROP_PHOTO_WIDTH);
        intent.putExtra("outputY", CROP_PHOTO_WIDTH);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(saveFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        Commons.startActivityForResult(mActivity, intent, REQUEST_CROP_IMAGE);
    }

    /**
     * Crops into the temp camera file, square and capped at 400×400; for camera input the source
     * and output are the same file.
     */
    public void startPhotoZoomCustom(Uri source) {
        Intent intent = Crop.of(source, Uri.fromFile(tempCameraFile())).asSquare().withMaxSize(CROP_PHOTO_WIDTH, CROP_PHOTO_WIDTH).getIntent(mActivity);
        Commons.startActivityForResult(mActivity, intent, REQUEST_CROP_PICTURE_CUSTOM);

    }


    /**
     * 选择图片时通知关闭窗口
     */
    public void notifySelectImageResult(boolean success, String path) {
        // The listener always gets (false, null) first, even on success; the crop branch sends
        // (true, path) afterwards. The outcome is reported under the last launch's id, 3002
        // gallery or 3001 camera, with status 3 on success and 4 on failure; before any launch
        // (type -1) nothing is reported.
        if(mIPictureChanged != null){
            mIPictureChanged.onPictureChanged(false, null);
        }
        int tab = getTab();
        int function1 = FBInfocClient.getFunction1();
        if (success) {
            switch (mPictureSelType) {
                case REQUEST_SELECT_IMAGE:
                    ShareHelper.getInstance().reportShareData(tab, function1, 3002, 3);
                    break;
                case REQUEST_OPEN_CAMERA:
                    ShareHelper.getInstance().reportShareData(tab, function1, 3001, 3);
                    break;
                default:
                    break;
            }
        } else {
            switch (mPictureSelType) {
                case REQUEST_SELECT_IMAGE:
                    ShareHelper.getInstance().reportShareData(tab, function1, 3002, 4);
                    break;
                case REQUEST_OPEN_CAMERA:
                    ShareHelper.getInstance().reportShareData(tab, function1, 3001, 4);
                    break;
                default:
                    break;
            }
        }
    }


    public void setOnPictureChangedListener(IPictureChanged listener){
        this.mIPictureChanged = listener;
    }

    /**
     * status is true with the temp path after a crop result, and false with null from
     * notifySelectImageResult.
     */
    public interface IPictureChanged{
        void onPictureChanged(boolean status, String imagePath);
    }

}
