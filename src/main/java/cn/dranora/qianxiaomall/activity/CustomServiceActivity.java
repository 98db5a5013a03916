/*
 * Shows two contact entries, each as an image and as a text. A long press offers either to copy
 * the text to the clipboard or to save a bundled picture to external storage and the gallery.
 * onLongClick dispatches by view ID to one of two showDialog overloads. The overload is chosen at
 * compile time by the argument's declared type: TextView fields get the copy dialog and ImageView
 * fields get the save dialog. The save dialog decodes a mipmap resource chosen by the image's ID
 * and hands it to saveImage.
 */
package cn.dranora.qianxiaomall.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CustomServiceActivity extends BaseMoreStatusActivity implements View.OnLongClickListener {
    private ImageView mImgWeiChat, mImgQQ;
    private TextView mTvWeiChat, mTvQQ;
    @Override
    public void requestData() {
        showSuccessPage();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_custom_service;
    }

    @Override
    public String setTitle() {
        return "客服咨询";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        initView();
        initListener();
    }

    private void initView() {
        // These IDs must exist in activity_custom_service with matching view types, or the casts
        // fail.
        mImgWeiChat = (ImageView) findViewById(R.id.img_weichat);
        mImgQQ = (ImageView) findViewById(R.id.img_qq);
        mTvWeiChat = (TextView) findViewById(R.id.tv_weichat);
        mTvQQ = (TextView) findViewById(R.id.tv_qq);
    }

    private void initListener() {
        mImgWeiChat.setOnLongClickListener(this);
        mImgQQ.setOnLongClickListener(this);
        mTvWeiChat.setOnLongClickListener(this);
        mTvQQ.setOnLongClickListener(this);
    }

    @Override
    public void dealOhterClick(View view) {

    }


    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()){
            case R.id.img_weichat:
                showDialog(mImgWeiChat);
                break;
            case R.id.tv_weichat:
                showDialog(mTvWeiChat);
                break;
            case R.id.img_qq:
                showDialog(mImgQQ);
                break;
            case R.id.tv_qq:
                showDialog(mTvQQ);
                break;
        }
        return false;
    }

    private void showDialog(final TextView textView){
        new AlertDialog.Builder(mContext).setTitle("").setItems(new String[]{"复制到剪切板"},new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Replaces the current clipboard contents with the text shown in the view.
                cm.setText(textView.getText());
                ToastUtils.showOkToast(mContext,"复制成功");
                dialogInterface.dismiss();
            }
        }).show();
    }
    private void showDialog(final ImageView img){
        new AlertDialog.Builder(mContext).setTitle("").setItems(new String[]{"保存至相册"},new DialogInterface.OnClickListener(){
            // Kept across taps on the same dialog. If the image's ID matches neither branch, it
            // stays null and the failure toast is shown.
            private Bitmap bitmap;
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (img == null){
                    ToastUtils.showErrorToast(mContext,"图片保存失败");
                }else {
                    if (img.getId() == R.id.img_weichat){
                        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.weichatkefu);
                    }else if (img.getId() == R.id.img_qq){
                        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.qqkefu);
                    }
                    if (bitmap == null){
                        ToastUtils.showErrorToast(mContext,"图片保存失败");
                    }else {
                        saveImage(bitmap);
                    }

                }
            }
        }).show();
    }

    public  void saveImage(Bitmap bmp) {
        // The folder sits directly under the external storage root; mkdir creates only this one
        // level.
        File appDir = new File(Environment.getExternalStorageDirectory(), "仟校");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // A millisecond timestamp in the name keeps repeated saves from overwriting each other.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Writes JPEG at quality 100, the highest setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            ToastUtils.showOkToast(mContext,"图片保存成功");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showErrorToast(mContext,"图片保存失败");
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showErrorToast(mContext,"图片保存失败");
        }

        // 其次把文件插入到系统图库
        try {
            // Copies the written file into MediaStore as a separate gallery entry titled with the
            // file name; a missing file is only logged.
            MediaStore.Images.Media.insertImage(this.mContext.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtils.showLog("文件插入到系统图库失败>>>" + e.getMessage());
        }

        // 最后通知图库更新
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    }

}
