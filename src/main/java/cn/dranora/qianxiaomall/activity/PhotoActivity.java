/*
 * Picks one image by camera or gallery, optionally crops it square, uploads it and returns the
 * server's record to the caller. choose shows a two-item sheet and starts this activity for a
 * result. requestData then names a cache file and launches the camera or the picker.
 * onActivityResult fills that shared file from the gallery stream or the crop bitmap, then sends
 * it to zoom once or on to upload. MyCallBack reports the upload result to onSuccessResult or
 * onFaileResult.
 */
package cn.dranora.qianxiaomall.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.ImageUploadResult;
import cn.dranora.qianxiaomall.util.MyCallBack;
import cn.dranora.qianxiaomall.util.MyConstans;

import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 取一张图片并上传："type" 为 "1" 拍照、"0" 从相册选，"isZoom" 为 true 时先裁成正方形。
 * 上传成功后把服务器返回的 ImageUpload 以 "imageUpload" 交回，取消选图则直接关闭，上传失败时点页面重选。
 */
public class PhotoActivity extends BaseMoreStatusActivity implements MyCallBack.SuccessResult {

    /**
     * Request codes for the three external steps; onActivityResult branches on them.
     */
    private static final int CODE_CAMERA = 1;
    private static final int CODE_ALBUM = 2;
    private static final int CODE_ZOOM = 3;
    /**
     * 拍照、从相册复制或裁剪后的图片，存在缓存目录
     */
    private File file;

    /**
     * 弹出“拍照/相册”，再打开本页（不裁剪）；上传后的图片回到 activity 的 onActivityResult(code)
     */
    public static void choose(final Activity activity, final int code) {
        // One listener serves both sheet items. Index 1 requests the camera and any other index
        // the gallery.
        ActionSheetDialog.OnSheetItemClickListener listener = new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Intent intent = new Intent(activity, PhotoActivity.class);
                intent.putExtra("type", which == 1 ? "1" : "0");
                // The upload result lands in the calling activity's onActivityResult under the
                // caller's own code, for example CODE_PHOTO in CommentGoodsActivity.
                activity.startActivityForResult(intent, code);
            }
        };
        new ActionSheetDialog(activity).builder()
                .addSheetItem("摄像头拍摄", ActionSheetDialog.SheetItemColor.Blue, listener)
                .addSheetItem("从相册获取", ActionSheetDialog.SheetItemColor.Blue, listener)
                .show();
    }

    @Override
    public void requestData() {
        // The file is named by the current time in milliseconds, and the same file is reused by
        // every later step of this run.
        file = new File(MyConstans.CACHE_DIR, System.currentTimeMillis() + ".jpg");
        if ("1".equals(getIntent().getStringExtra("type"))) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes straight into file through the content URI, so the CODE_CAMERA
            // result needs no copying. The write grant lets the camera app use that URI.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri(file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, CODE_CAMERA);
        } else {
            // The gallery returns a content URI, which onActivityResult copies into file.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), CODE_ALBUM);
        }
    }

    private Uri uri(File file) {
        // FileProvider turns the cache file into a content URI that other apps can be granted
        // access to. The authority must match the provider declared for this app.
        return FileProvider.getUriForFile(this, "cn.dranora.qianxiaomall.fileprovider", file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the camera, picker or crop without RESULT_OK closes this screen without
        // setResult, so the caller sees RESULT_CANCELED.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        try {
            if (requestCode == CODE_ALBUM) {
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 or 0. A 20,000-byte image takes
                // three reads: 8192, 8192 and 3616 bytes.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
            } else if (requestCode == CODE_ZOOM) {
                // With return-data set, the crop result carries a bitmap in the "data" extra. It
                // is re-encoded as JPEG at quality 90 over the same file.
                OutputStream out = new FileOutputStream(file);
                ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            }
        } catch (IOException e) {
            ToastUtils.showErrorToast(mContext, "读取图片失败");
            finish();
            return;
        }
        // After the crop result itself the code goes straight to upload, so the crop round trip
        // happens at most once. Camera and gallery results are cropped only when "isZoom" is true,
        // and choose never sets it.
        if (requestCode != CODE_ZOOM && getIntent().getBooleanExtra("isZoom", false)) {
            zoom();
        } else {
            upload();
        }
    }

    /**
     * 用系统裁剪裁成 200x200，没有裁剪程序时直接上传原图
     */
    private void zoom() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri(file), "image/*");
        // The read grant lets the crop app open the FileProvider URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // A 1:1 aspect with a 200x200 output gives the square, and the bitmap comes back in the
        // result rather than in a file.
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        // A null from resolveActivity means no installed app handles this action, so the uncropped
        // file is uploaded instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, CODE_ZOOM);
        } else {
            upload();
        }
    }

    private void upload() {
        // showSuccessPage comes before the preview so the photo view is shown while the upload
        // runs.
        showSuccessPage();
        MyApplication.displayImage(file, (ImageView) F(R.id.img_photo));
        // Sends the token as a form field and the file as the multipart part "file", under its
        // timestamp name.
        OkHttpUtils.post().url(NetUtils.UPLOAD_PHOTO)
                .addParams("Token", SPUtils.newIntance(mContext).getToken())
                .addFile("file", file.getName(), file)
                .build().execute(new MyCallBack(this, 1, true));
    }

    @Override
    public void onSuccessResult(String response, int flag) {
        Intent intent = new Intent();
        // The caller reads this back as the serializable extra "imageUpload".
        intent.putExtra("imageUpload", ImageUploadResult.parseToT(response, ImageUploadResult.class).getData());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFaileResult(String response, int flag) {
        // 点失败页面重新选图
        showErrorPage();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_photo;
    }

    @Override
    public String setTitle() {
        return "上传图片";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {

    }

    @Override
    public void dealOhterClick(View view) {

    }
}
