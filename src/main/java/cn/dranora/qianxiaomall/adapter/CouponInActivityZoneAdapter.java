/*
 * Lists CouponBean rows on the promotion screen and lets the user claim a coupon by tapping its
 * take area. getView binds the coupon fields into a recycled row and attaches a click listener
 * that captures that row's bean. A tap calls takeCoupon, which posts the coupon's pool ID and the
 * stored token to the TAKE_COUPON endpoint through NetUtils. The request callback shows one lazily
 * created LoadingDialog while the request runs. It reports the server's Code and Msg reply as a
 * toast and dismisses the dialog on both the error and the response path.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranora.commonlibrary.dialog.LoadingDialog;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.CouponBean;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在优惠活动界面，优惠卷的适配器
 */
public class CouponInActivityZoneAdapter extends BaseAdapter {

    private Context mContext;
    private List<CouponBean> data=new ArrayList<>();
    private LoadingDialog loadingDialog;

    /**
     * Keeps the caller's list by reference, replacing the empty list created at the field.
     */
    public CouponInActivityZoneAdapter(Context mContext, List<CouponBean> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return data.size();
    }

    @Override
    public View getView(int i, View convertview, ViewGroup viewGroup) {
        View view;
        ViewHolder holder;
        if (convertview == null) {
            view = View.inflate(mContext, R.layout.view_item_for_listview_activity_coupon, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertview;
            holder = (ViewHolder) view.getTag();
        }

        final CouponBean couponBean = data.get(i);

        holder.tvPrice.setText(String.valueOf(couponBean.getAmount()));
        holder.tvMinUse.setText("满"+couponBean.getMinAmount()+"元可用");
        holder.tvUseCategory.setText(couponBean.getCategoryTitles());
        holder.tvTime.setText(couponBean.getStartTime()+"-"+couponBean.getEndTime());
        // A new listener is set on every bind, so a recycled row claims the coupon it now shows
        // rather than the one it showed before; couponBean is final so the anonymous class can
        // capture it.
        holder.mLlTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takeCoupon(couponBean);
            }
        });

        return view;
    }


    /**
     * Builds the form parameters in insertion order, pool ID first and then token, and posts them;
     * the user learns the outcome only through a toast.
     */
    private void takeCoupon(final CouponBean couponBean) {
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("VoucherPoolID", String.valueOf(couponBean.getID()));
        // The token is read from SPUtils at tap time, so it reflects whatever login is stored at
        // that moment.
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.TAKE_COUPON, para, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The dialog is created on the first claim and kept in the field, so every later
                // claim reuses the same instance.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(mContext);
                }
                loadingDialog.show();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure the dialog is closed without any message to the user.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("领取优惠卷>>>" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when Code is missing or not numeric, so a reply without a
                    // Code field takes the success branch.
                    int code = jsonObject.optInt("Code");
                    if (code == 0) {
                        ToastUtils.showOkToast(mContext,"领取成功");
                    }else {
                        // Any non-zero code shows the server's Msg text, using the same toast
                        // style as the success message.
                        ToastUtils.showOkToast(mContext,jsonObject.optString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    private class ViewHolder {
        private View view;
        private TextView tvPrice;
        private TextView tvMinUse;
        private TextView tvUseCategory;
        private TextView tvTime;
        private LinearLayout mLlTake;

        public ViewHolder(View view) {
            this.view = view;
            findView(view);
        }

        private void findView(View view) {
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvMinUse = (TextView) view.findViewById(R.id.tv_min_use);
            tvUseCategory = (TextView) view.findViewById(R.id.tv_use_catergory);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            mLlTake = (LinearLayout) view.findViewById(R.id.ll_take);
        }
    }
}
