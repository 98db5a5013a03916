/*
 * Wraps a plain Dialog instead of extending one, exposing show, dismiss and a setter for the
 * update description. The layout is inflated in the constructor, so setUpdateDesc can be called
 * before show. Touching outside the dialog does not close it. The close icon dismisses it, while
 * the update button calls the caller's OnUpdateListener and leaves the dialog open.
 */
package cn.dranora.qianxiaomall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranora.qianxiaomall.R;

/**
 * Describe : 版本更新提示对话框 （非强制更新）
 * <p>
 */

public class NoticeVersionUpdateDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private TextView mTvUpdate;
    private ImageView mImgClose;
    private TextView mTvDesc;

    private OnUpdateListener onUpdateListener;

    /**
     * 更新监听 listener
     *
     * @param onUpdateListener 更新监听接口
     */
    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }

    public NoticeVersionUpdateDialog(Context context) {
        this.mContext = context;
        // Uses the R.style.dialog theme for the wrapped dialog.
        mDialog = new Dialog(mContext, R.style.dialog);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_notice_version_update, null);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mTvDesc = view.findViewById(R.id.tv_desc);
        mTvUpdate = view.findViewById(R.id.tv_update);
        mImgClose = view.findViewById(R.id.img_close);
        mImgClose.setOnClickListener(this);
        mTvUpdate.setOnClickListener(this);
    }

    /**
     * 显示
     */
    public void show() {
        // Checks isShowing first, so repeated calls to show have no further effect; dismiss is
        // guarded the same way.
        if (null != mDialog && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 设置更新内容
     *
     * @param desc 更新内容
     */
    public void setUpdateDesc(String desc) {
        mTvDesc.setText(desc);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update:
                // onUpdateListener must be set before this button is tapped. The dialog stays open
                // unless the listener dismisses it.
                onUpdateListener.onUpdate();
                break;
            case R.id.img_close:
                dismiss();
                break;
        }
    }

    /**
     * 更新按钮接口
     */
    public interface OnUpdateListener {
        void onUpdate();
    }
}
