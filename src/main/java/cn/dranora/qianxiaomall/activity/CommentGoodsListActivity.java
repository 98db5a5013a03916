/*
 * Lists the items of one order so they can be reviewed. requestData posts the token to the
 * order-detail endpoint with "orderId" appended. On Code 0 it puts the order's items into
 * CommentGoodsListAdapter and shows the success page. A transport error shows the error page, and
 * a non-zero code also toasts the server message. onRestart calls requestData again, so the list
 * is rebuilt with a fresh adapter each time the user returns from another screen.
 */
package cn.dranora.qianxiaomall.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.CommentGoodsListAdapter;
import cn.dranora.qianxiaomall.entity.OrderDetail;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.LinkedHashMap;

import okhttp3.Call;

/**
 * 评价订单："orderId" 订单里的商品，未评价的可点“去评价”
 */
public class CommentGoodsListActivity extends BaseMoreStatusActivity {

    private ListView mListView;

    @Override
    public void requestData() {
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.ORDER_DETAIL + getIntent().getStringExtra("orderId"), para,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorPage();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        OrderDetail orderDetail = new Gson().fromJson(response, OrderDetail.class);
                        if (orderDetail.Code == 0) {
                            // Relies on mListView having been assigned in init. A new adapter
                            // replaces the old one rather than updating it.
                            mListView.setAdapter(new CommentGoodsListAdapter(mContext, orderDetail.Data.OrderItems));
                            showSuccessPage();
                        } else {
                            showErrorPage();
                            ToastUtils.showErrorToast(mContext, orderDetail.Msg);
                        }
                    }
                });
    }

    @Override
    protected void onRestart() {
        // super.onRestart runs first, as the framework requires, before the reload.
        super.onRestart();
        // 评价完一件商品回来时刷新“已评价”
        requestData();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_comment_goods_list;
    }

    @Override
    public String setTitle() {
        return "评价订单";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        mListView = F(R.id.listview);
    }

    @Override
    public void dealOhterClick(View view) {

    }
}
