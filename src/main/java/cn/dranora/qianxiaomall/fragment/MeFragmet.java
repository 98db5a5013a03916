/*
 * Drives the personal-center screen. On each resume it either fills the views with logged-out
 * defaults or, if a token is stored, posts a profile request. The flag-1 reply to that request is
 * saved to MyApplication and SPUtils before setUserData draws it. Clicks open other activities,
 * and every click except settings and customer service first sends a user without a token to
 * login. A VIP card number is posted with flag 2, and success triggers a fresh profile fetch. A
 * broadcast receiver also refetches the profile, and the four order badges are created lazily and
 * reused.
 */
package cn.dranora.qianxiaomall.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dranora.commonlibrary.base.BaseFragment;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.MyUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.AccountManageActivity;
import cn.dranora.qianxiaomall.activity.CustomServiceActivity;
import cn.dranora.qianxiaomall.activity.MyBillActivity;
import cn.dranora.qianxiaomall.activity.MyCommentActivity;
import cn.dranora.qianxiaomall.activity.MyCouponActivity;
import cn.dranora.qianxiaomall.activity.MyFavoriteActivity;
import cn.dranora.qianxiaomall.activity.MyFootmarkActivity;
import cn.dranora.qianxiaomall.activity.MyIntegralActivity;
import cn.dranora.qianxiaomall.activity.MyMsgActivity;
import cn.dranora.qianxiaomall.activity.MyPresellActivity;
import cn.dranora.qianxiaomall.activity.MyWalletActivity;
import cn.dranora.qianxiaomall.activity.OrderActivity;
import cn.dranora.qianxiaomall.activity.RemoveGoodsActivity;
import cn.dranora.qianxiaomall.activity.SettingActivity;
import cn.dranora.qianxiaomall.activity.UserInfoActivity;
import cn.dranora.qianxiaomall.entity.User;
import cn.dranora.qianxiaomall.entity.UserResult;
import cn.dranora.qianxiaomall.util.MyCallBack;

import java.util.LinkedHashMap;

import q.rorbin.badgeview.QBadgeView;

/**
 * @文件名称: MeFragmet.java
 * @功能: 个人中心
 */
public class MeFragmet extends BaseFragment implements MyCallBack.SuccessResult {
    private LinearLayout mLlCoupon;
    private LinearLayout mLlMyWallet;
    private LinearLayout mLlIntegral;
    private ImageView mImgSetting;
    private TextView mTvAccountManage;
    private TextView mTvAllOrder;
    private LinearLayout mLlWaitPay;
    private LinearLayout mLlWaitSend;
    private LinearLayout mLlWaitTake;
    private LinearLayout mLlWaitComment;
    private LinearLayout mLlMyBill;
    private LinearLayout mLlMyMsg;
    private LinearLayout mLlMyFootmark;
    private LinearLayout mLlMyFavorite;
    private LinearLayout mLlMyComment;
    ImageView img_head_icon;//头像
    TextView tv_name;//用户名
    private TextView tv_coupon;//优惠券

    ImageView iv_status;
    TextView tv_status;
    RelativeLayout rl_status;

    TextView tv_yue;
    TextView tv_jifen;
    private TextView tv_to_vip;
    private LinearLayout mLlRemoveGoods, mLlMyPresell;

    /**
     * Badges stay null until the first setOrderCount call, which creates them; later calls only
     * rebind and renumber them.
     */
    private QBadgeView qBadgeWaitPay;//待支付角标
    private QBadgeView qBadgeWaitSend;//待发货角标
    private QBadgeView qBadgeWaitTake;//待收货角标
    private QBadgeView qBadgeWaitComment;//待评论角标
    /**
     * Set only in setUserData, from the user held by MyApplication rather than directly from the
     * network reply.
     */
    private User user;//用户信息
    private UserChangeReceive userChangeReceive;

    private LinearLayout mLlCustomService;

    @Override
    protected void requestData() {
        /**
         * 正式版这个方法不刷新数据，应该在每次进入界面的时候刷新数据
         */
        LogUtils.showLog("wode请求过数据了");
        // Shows the content page at once; the profile itself is fetched in onResume, not here.
        loadPage.showSuccessPage();

    }

    @Override
    protected void initView() {
        mLlCoupon = F(R.id.ll_coupon);
        mLlMyWallet = F(R.id.ll_my_wallet);
        mLlIntegral = F(R.id.ll_integral);
        mImgSetting = F(R.id.img_setting);
        mTvAccountManage = F(R.id.tv_account_manage);
        mTvAllOrder = F(R.id.tv_all_order);
        mLlWaitPay = F(R.id.ll_wait_pay);
        mLlWaitSend = F(R.id.ll_wait_send);
        mLlWaitTake = F(R.id.ll_wait_take);
        mLlWaitComment = F(R.id.ll_wait_comment);
        mLlMyBill = F(R.id.ll_my_bill);
        mLlMyMsg = F(R.id.ll_my_msg);
        mLlMyFootmark = F(R.id.ll_my_footmark);
        mLlMyFavorite = F(R.id.ll_my_favorite);
        mLlMyComment = F(R.id.ll_my_comment);
        mLlMyPresell = F(R.id.ll_my_presell);
        mLlRemoveGoods = F(R.id.ll_remove_goods);
        tv_coupon = F(R.id.tv_coupon);
        img_head_icon = F(R.id.img_head_icon);
        tv_name = F(R.id.tv_name);
        iv_status = F(R.id.iv_status);
        tv_status = F(R.id.tv_status);
        rl_status = F(R.id.rl_status);
        tv_yue = F(R.id.tv_yue);
        tv_jifen = F(R.id.tv_jifen);
        tv_to_vip = F(R.id.tv_to_vip);
        mLlCustomService = F(R.id.ll_custom_service);

        // Registered on mContext here and released in onDestroy; each broadcast with this action
        // makes the receiver refetch the profile when logged in.
        userChangeReceive = new UserChangeReceive();
        IntentFilter intentFilter = new IntentFilter("cn.mrrlb.login.or.shopcar.update");
        mContext.registerReceiver(userChangeReceive, intentFilter);
    }

    /**
     * 未登录时显示默认信息，登录了就请求用户数据
     */
    @Override
    public void onResume() {
        super.onResume();
        // An empty or missing token means logged out. Name, avatar, balance, points, coupons,
        // status row, upgrade button and all four badges are reset so no previous account's values
        // remain.
        if (TextUtils.isEmpty(SPUtils.newIntance(mContext).getToken())) {
            LogUtils.showLog("没有登录");
            img_head_icon.setImageResource(R.mipmap.default_head_icon);
            tv_name.setText("登录/注册");

            rl_status.setVisibility(View.GONE);
            setOrderCount(0, 0, 0, 0);
            tv_yue.setText("0.0");
            tv_jifen.setText("0");
            tv_coupon.setText("0");
            tv_to_vip.setVisibility(View.GONE);

        } else {
            // Logged in: the views change only once the flag-1 reply reaches onSuccessResult.
            getUserData();
        }
    }

    /**
     * 拿到登录后的用户数据
     */
    private void setUserData() {
        // Reads the user back from MyApplication, so saveUser must have run first, as
        // onSuccessResult does before calling this.
        user = MyApplication.getInstances().getLogin();
        MyApplication.displayUserImage(user.getAvatar(), img_head_icon);
        rl_status.setVisibility(View.VISIBLE);
        // A non-empty card number marks a VIP: VIP icon and label, with the upgrade button hidden.
        // Otherwise the ordinary icon and label are shown and the upgrade button stays visible;
        // for example, an empty cardNO leaves tv_to_vip tappable so a card can be entered.
        if (!MyUtils.isEmpty(user.getCardNO())) {
            iv_status.setImageResource(R.mipmap.vip);
            tv_status.setText("VIP会员>");
            tv_to_vip.setVisibility(View.GONE);//升级为VIP按钮，有vip卡号的时候就不显示了
        } else {
            iv_status.setImageResource(R.mipmap.ptong);
            tv_status.setText("普通会员>");
            tv_to_vip.setVisibility(View.VISIBLE);//升级为VIP按钮
        }
        tv_name.setText(user.getUserName());
        // Balance and points become text by string concatenation, so they appear in Java's default
        // number form.
        tv_yue.setText("" + user.getAccountBalance());
        tv_jifen.setText(user.getAccountPoints() + "");
        tv_coupon.setText(user.getVoucherWaitUseCount() + "");

        LogUtils.showLog("待付款角标的数量>>>" + user.getOrderWaitPayCount());
        LogUtils.showLog("待发货角标的数量>>>" + user.getOrderWaitSendGoodsCount());
        LogUtils.showLog("待收货角标的数量>>>" + user.getOrderWaitReceiveGoodsCount());
        LogUtils.showLog("待评论角标的数量>>>" + user.getOrderWaitCommentCount());

        // Counts are passed in pay, send, receive, comment order, matching setOrderCount's
        // parameters.
        setOrderCount(user.getOrderWaitPayCount(), user.getOrderWaitSendGoodsCount(), user.getOrderWaitReceiveGoodsCount(), user.getOrderWaitCommentCount());

    }

    @Override
    protected int setSuccessViewId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initListener() {
        C(mLlCoupon);
        C(mLlMyWallet);
        C(mLlIntegral);
        C(mImgSetting);
        C(mTvAccountManage);
        C(mTvAllOrder);
        C(mLlWaitPay);
        C(mLlWaitSend);
        C(mLlWaitTake);
        C(mLlWaitComment);
        C(mLlMyBill);
        C(mLlMyMsg);
        C(mLlMyFootmark);
        C(mLlMyFavorite);
        C(mLlMyComment);
        C(mLlMyPresell);
        C(mLlRemoveGoods);
        C(tv_name);
        C(img_head_icon);
        C(tv_to_vip);
        C(mLlCustomService);

    }

    @Override
    protected void dealOnClick(View view) {
        // Every button except settings and customer service needs a login; with no token the user
        // is sent to login and the switch below is skipped entirely.
        if (view.getId() != R.id.img_setting && view.getId() != R.id.ll_custom_service) {
            if (TextUtils.isEmpty(SPUtils.newIntance(mContext).getToken())) {
                MyApplication.getInstances().goLogin(getActivity());
                return;
            }
        }
        switch (view.getId()) {
            case R.id.img_head_icon:
                goNextActivity(UserInfoActivity.class);
                break;

            case R.id.img_setting:
                goNextActivity(SettingActivity.class);
                break;

            case R.id.tv_account_manage://账户管理
                if (TextUtils.isEmpty(SPUtils.newIntance(mContext).getToken())) {
                    MyApplication.getInstances().goLogin(getActivity());
                    return;
                }
                goNextActivity(AccountManageActivity.class);
                break;
            case R.id.tv_to_vip://升级vip

                // The input view is inflated anew on each tap, so each dialog has its own
                // EditText.
                final View vipView = getActivity().getLayoutInflater().inflate(R.layout.layout_editview, null);
                final EditText editText = vipView.findViewById(R.id.et);

                // Cancel only closes the dialog; the positive button also closes it after its
                // handler runs, including when the input was empty.
                new AlertDialog.Builder(getActivity()).setTitle("请输入vip卡号").setIcon(android.R.drawable.ic_dialog_info)
                        .setView(vipView)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                String nickString = editText.getText().toString();
                                // Empty input only shows a toast and sends no request; non-empty
                                // input goes to ModifyVip unchanged.
                                if (TextUtils.isEmpty(nickString)) {
                                    Toast.makeText(getActivity(), "vip卡号不能为空", Toast.LENGTH_SHORT).show();
                                } else {
                                    ModifyVip(nickString);
                                }
                            }
                        }).setNegativeButton("取消", null).show();
                break;
            /**
             * 点击代金券
             */
            case R.id.ll_coupon:
                goNextActivity(MyCouponActivity.class);
                break;
            /**
             * 点击我的钱包
             */
            case R.id.ll_my_wallet:
                goNextActivity(MyWalletActivity.class);
                break;
            /**
             * 点击我的积分
             */
            case R.id.ll_integral:
                goNextActivity(MyIntegralActivity.class);
                break;
            // Order tab index passed to goOrderActivity: 0 all, 1 awaiting payment, 2 awaiting
            // shipment, 3 awaiting receipt, 4 awaiting comment.
            case R.id.tv_all_order://全部订单
                goOrderActivity(0);
                break;
            case R.id.ll_wait_pay://待付款
                goOrderActivity(1);
                break;
            case R.id.ll_wait_send://待发货
                goOrderActivity(2);
                break;
            case R.id.ll_wait_take://待收货
                goOrderActivity(3);
                break;
            case R.id.ll_wait_comment://待评论
                goOrderActivity(4);
                break;

            case R.id.ll_remove_goods://移除品牌
                goNextActivity(RemoveGoodsActivity.class);
                break;
            case R.id.ll_my_footmark://商品足迹
                goNextActivity(MyFootmarkActivity.class);
                break;
            case R.id.ll_my_favorite://我的收藏
                goNextActivity(MyFavoriteActivity.class);
                break;
            case R.id.ll_my_bill://我的对账单
                goNextActivity(MyBillActivity.class);
                break;
            case R.id.ll_my_msg://我的消息
                goNextActivity(MyMsgActivity.class);
                break;
            case R.id.ll_my_presell://我的预售
                goNextActivity(MyPresellActivity.class);
                break;
            case R.id.ll_my_comment://商品评价
                goNextActivity(MyCommentActivity.class);

                break;
            case R.id.ll_custom_service://客服
                goNextActivity(CustomServiceActivity.class);
                break;
        }
    }

    /**
     * Wraps the tab index in a Bundle under the key position for OrderActivity; tapping
     * ll_wait_take, for example, arrives here with 3.
     */
    private void goOrderActivity(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        goNextActivity(OrderActivity.class, bundle);
    }

    /**
     * 请求用户个人信息
     */
    private void getUserData() {
        // Posts the stored token with request flag 1, whose reply is handled by case 1 of
        // onSuccessResult. LinkedHashMap keeps the parameters in insertion order.
        LinkedHashMap<String, String> para = new LinkedHashMap<String, String>();
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.USERS_PERSONALINFO, para, new MyCallBack(this, 1, false));

    }

    private String currentCardNo = "";

    /**
     * 升级VIP
     */
    private void ModifyVip(String cardNo) {
        this.currentCardNo = cardNo;
        // Posts token and card number with flag 2. The reply body is not parsed; success alone
        // triggers the toast and a profile refetch.
        LinkedHashMap<String, String> para = new LinkedHashMap<String, String>();
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        para.put("CardNO", cardNo);
        NetUtils.getDataFromServerByPost(mContext, NetUtils.USERS_EDITCARD, para, new MyCallBack(this, 2, true));
    }

    @Override
    public void onSuccessResult(String result, int flag) {
        // The flag identifies which request replied: 1 is the profile fetch from getUserData, 2
        // the card activation from ModifyVip.
        switch (flag) {
            case 1:
                UserResult userResult = UserResult.parseToT(result, UserResult.class);
                // A null parse result leaves the screen as it was. Otherwise the user goes to
                // MyApplication, the stored token is replaced by the reply's token, and the
                // single-sign-on value is saved. Only after that does setUserData read the saved
                // user.
                if (userResult != null) {
                    User user = userResult.getData();
                    MyApplication.getInstances().saveUser(user);
                    SPUtils.newIntance(mContext).saveToken(user.getToken());
                    SPUtils.newIntance(mContext).saveDevIdentity(user.getSingleSignOn());
                    setUserData();
                }
                break;
            case 2:
                ToastUtils.showToast(getActivity(), "激活成功");
                // Refetching sends the new card through the flag-1 path, so the VIP label and
                // upgrade button update.
                getUserData();
                break;
        }
    }

    /**
     * A failed request of either flag changes nothing on screen.
     */
    @Override
    public void onFaileResult(String result, int flag) {
    }

    /**
     * Refetches the profile on each matching broadcast, but only when a token is stored, so a
     * logged-out user triggers no request.
     */
    private class UserChangeReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(SPUtils.newIntance(mContext).getToken())) {
                getUserData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in initView; the null check skips this if initView
        // never ran.
        if (userChangeReceive != null) {
            mContext.unregisterReceiver(userChangeReceive);
        }
    }

    /**
     * 设置订单角标
     *
     * @param waitPay
     * @param waitSend
     * @param waitTake
     * @param waitComment
     */
    private void setOrderCount(int waitPay, int waitSend, int waitTake, int waitComment) {
        // Each badge is built on the first call and reused afterwards. Repeated calls from
        // onResume and setUserData therefore work on the same four badge views.
        if (qBadgeWaitPay == null) {
            qBadgeWaitPay = new QBadgeView(mContext);
        }
        if (qBadgeWaitSend == null) {
            qBadgeWaitSend = new QBadgeView(mContext);
        }
        if (qBadgeWaitTake == null) {
            qBadgeWaitTake = new QBadgeView(mContext);
        }
        if (qBadgeWaitComment == null) {
            qBadgeWaitComment = new QBadgeView(mContext);
        }
        // All four badges share text size, background colour, padding, top-end placement and no
        // shadow; only the target layout and the number differ.
        qBadgeWaitPay.bindTarget(mLlWaitPay)
                .setBadgeNumber(waitPay)
                .setBadgeTextSize(8, true)
                .setBadgeBackgroundColor(Color.parseColor("#DD137B"))
                .setBadgePadding(3, true)
                .setBadgeGravity(Gravity.END | Gravity.TOP)
                .setShowShadow(false);
        //待发货
        qBadgeWaitSend.bindTarget(mLlWaitSend)
                .setBadgeNumber(waitSend)
                .setBadgeTextSize(8, true)
                .setBadgeBackgroundColor(Color.parseColor("#DD137B"))
                .setBadgePadding(3, true)
                .setBadgeGravity(Gravity.END | Gravity.TOP)
                .setShowShadow(false);
        //待收货
        qBadgeWaitTake.bindTarget(mLlWaitTake)
                .setBadgeNumber(waitTake)
                .setBadgeTextSize(8, true)
                .setBadgeBackgroundColor(Color.parseColor("#DD137B"))
                .setBadgePadding(3, true)
                .setBadgeGravity(Gravity.END | Gravity.TOP)
                .setShowShadow(false);
        //待评论
        qBadgeWaitComment.bindTarget(mLlWaitComment)
                .setBadgeNumber(waitComment)
                .setBadgeTextSize(8, true)
                .setBadgeBackgroundColor(Color.parseColor("#DD137B"))
                .setBadgePadding(3, true)
                .setBadgeGravity(Gravity.END | Gravity.TOP)
                .setShowShadow(false);
    }
}
