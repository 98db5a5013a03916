/*
 * Checks the server for a newer app build and, if the user accepts, downloads it and opens the
 * installer. checkAppVersionUpdate posts to the version endpoint. A response with Success true and
 * a JsonData.OrderIndex above the installed version code shows an update dialog with the Memo
 * text. Accepting it checks storage permissions, downloads the APK from JsonData.Uri into external
 * storage behind a progress dialog, and passes the saved file to installAPK, which launches the
 * system installer. The stored context is used for every dialog, toast and intent along the way.
 */
package cn.dranora.qianxiaomall.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.dranora.commonlibrary.utils.AppUtils;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.MyUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.dialog.NoticeVersionUpdateDialog;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAppVersionUtils {

    /**
     * Both dialogs are built from this context, so it has to be one that can host dialogs.
     */
    private Context mContext;

    public CheckAppVersionUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 检测版本更新
     */
    public void checkAppVersionUpdate(){
        requestNewVersion();
    }

    /**
     * 获取最新的版本号
     */
    private void requestNewVersion(){
        OkHttpUtils
                .post()
                .url(NetUtils.CHECK_APP_NEW_VERSION)
                .build()
                .execute(new StringCallback() {
                    // Network failures are ignored, so a failed check shows nothing.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("mrrlb", "获取到的版本>>>" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // optBoolean gives false when Success is missing, which also skips the
                            // update.
                            boolean success = jsonObject.optBoolean("Success");
                            if (success) {
                                final JSONObject jsonData = jsonObject.optJSONObject("JsonData");
                                int orderIndex = jsonData.optInt("OrderIndex");
                                int versionCode = MyUtils.getVersionCode(mContext);
                                LogUtils.showLog("mrrlb", "当前的版本号是>>" + versionCode);

                                // OrderIndex is compared with the installed version code: e.g.
                                // installed 12 and OrderIndex 13 shows the dialog, while an
                                // OrderIndex of 12 or lower shows nothing.
                                if (versionCode < orderIndex) {
                                    String memo = jsonData.optString("Memo");

                                    final NoticeVersionUpdateDialog noticeVersionUpdateDialog = new NoticeVersionUpdateDialog(mContext);
                                    noticeVersionUpdateDialog.setUpdateDesc(memo);
                                    noticeVersionUpdateDialog.setOnUpdateListener(new NoticeVersionUpdateDialog.OnUpdateListener() {
                                        @Override
                                        public void onUpdate() {
                                            // The toast appears only when neither storage
                                            // permission is granted; holding either one lets the
                                            // download go ahead. The dialog stays open after the
                                            // toast.
                                            if(!AppUtils.selfPermissionGranted(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) && !AppUtils.selfPermissionGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                                ToastUtils.showErrorToast(mContext,"手机没有读写内存卡权限,请到设置中心授权");
                                            }else{
                                                String uri = jsonData.optString("Uri");
                                                // An empty Uri skips the download but still closes
                                                // the dialog.
                                                if (!TextUtils.isEmpty(uri)) {
                                                    downLoadAPK(uri);
                                                }
                                                noticeVersionUpdateDialog.dismiss();
                                            }
                                        }
                                    });
                                    noticeVersionUpdateDialog.show();
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON only prints a stack trace; no dialog is shown.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 下载apk文件
     */
    private void downLoadAPK(String apkUri){
        // The progress dialog is shown before the request starts and dismissed on either error or
        // completion.
        final DownLoadAPKDialog downLoadAPKDialog=new DownLoadAPKDialog(mContext);
        downLoadAPKDialog.show();

        OkHttpUtils
                .get()
                .url(apkUri)
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "qianxiao"+System.currentTimeMillis()+".apk") {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.showLog("mrrlb","下载出错>>>"+e.getMessage());
                        ToastUtils.showNetErrorToast(mContext);
                        downLoadAPKDialog.dismiss();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // progress is a fraction from 0 to 1, so e.g. 0.437 becomes 43 after
                        // multiplying by 100 and casting to int.
                        downLoadAPKDialog.setProgress((int) (progress * 100));
                        LogUtils.showLog("mrrlb","下载进度>>>"+(int)(progress*100));
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        LogUtils.showLog("mrrlb","下载app完成,"+response.getAbsolutePath());
                        downLoadAPKDialog.dismiss();
                        installAPK(response.getAbsolutePath());
                    }
                });
    }

    /**
     * 安装apk文件
     */
    private void installAPK(String filePath){
        File apkFile = new File(filePath);
        // A missing file only logs and returns, without starting an installer.
        if (!apkFile.exists()) {
            LogUtils.showLog("mrrlb", "文件不存在");
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start even when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(mContext, "cn.dranora.qianxiaomall.fileprovider", apkFile);//在AndroidManifest中的android:authorities值
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
        }

        mContext.startActivity(intent);
    }
}
