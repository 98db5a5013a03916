/*
 * Shows one product's details on the GoodsDetailActivity screen: square image banner, title, the
 * price block for the selected SKU, the favourite state, a description page in a WebView and the
 * first page of comments. The host must call setData after onCreateView has bound the views;
 * setData stores the Goods that later handlers read and starts the comment request. Taps on the
 * favourite, coupon and comment views go through onClick, and each request passes a numeric flag
 * that onSuccessResult switches on to update the views. Picking another SKU in MarqueActivity
 * comes back through onActivityResult, which rewrites the SKU ID and redraws the price block.
 */
package cn.dranora.qianxiaomall.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dranora.commonlibrary.utils.MyUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.GoodsDetailActivity;
import cn.dranora.qianxiaomall.activity.MarqueActivity;
import cn.dranora.qianxiaomall.adapter.GoodsCommentListAdapter;
import cn.dranora.qianxiaomall.dialog.GetCouponDialog;
import cn.dranora.qianxiaomall.entity.BaseResult;
import cn.dranora.qianxiaomall.entity.CouponBean;
import cn.dranora.qianxiaomall.entity.CouponBeanListResult;
import cn.dranora.qianxiaomall.entity.Goods;
import cn.dranora.qianxiaomall.entity.GoodsComment;
import cn.dranora.qianxiaomall.entity.GoodsCommentListResult;
import cn.dranora.qianxiaomall.entity.GoodsSku;
import cn.dranora.qianxiaomall.util.GlideStringImageLoader;
import cn.dranora.qianxiaomall.util.MyCallBack;
import cn.dranora.qianxiaomall.view.SlideDetailsLayout;
import cn.dranora.qianxiaomall.view.StationaryListView;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfoFragment extends Fragment implements View.OnClickListener, SlideDetailsLayout.OnSlideDetailsListener, MyCallBack.SuccessResult {

    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.tv_current_goods)
    TextView tvCurrentGoods;
    @BindView(R.id.slideDetailsLayout)
    SlideDetailsLayout slideDetailsLayout;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.tv_shoucang)
    TextView tv_shoucang;
    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_total_jifen)
    TextView tv_total_jifen;
    @BindView(R.id.tv_yushou_yushoujia)
    TextView tv_yushou_yushoujia;
    @BindView(R.id.tv_yushou_weikuan)
    TextView tv_yushou_weikuan;
    @BindView(R.id.rl_yushou_goods)
    RelativeLayout rl_yushou_goods;
    @BindView(R.id.rl_common_goods)
    RelativeLayout rl_common_goods;

    @BindView(R.id.tv_youhuiquan)
    TextView tv_youhuiquan;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_ori_price)
    TextView tv_ori_price;
    @BindView(R.id.tv_jifen)
    TextView tv_jifen;
    @BindView(R.id.tv_sale_num)
    TextView tv_sale_num;
    @BindView(R.id.tv_comment_num)
    TextView tv_comment_num;
    @BindView(R.id.tv_yushou_dingjin)
    TextView tv_yushou_dingjin;
    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.tv_comment_empty)
    TextView tv_comment_empty;
    @BindView(R.id.lv_comment)
    StationaryListView lv_comment;
    @BindView(R.id.tv_comment)
    TextView tv_comment;

    /**
     * Request code for the spec picker started in onClick; onActivityResult acts only on results
     * carrying this code.
     */
    private final int GUIGE_CODE = 1001;

    /**
     * Set in onAttach from the host context and used to drive the title bar, page switching, the
     * source value and the purchase count.
     */
    public GoodsDetailActivity activity;
    /**
     * Null until setData runs, which is why the tap handlers check it before reading SKU or
     * category data.
     */
    private Goods goods;

    /**
     * Created on the first showPopwindow call and reused afterwards, so it keeps the coupon list
     * it was built with.
     */
    GetCouponDialog couponDialog;
    /**
     * Null means no successful coupon fetch yet, while an empty list means a fetch returned none;
     * onClick picks its branch from this difference.
     */
    private List<CouponBean> couponBeanList;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means the fragment can only be attached to a GoodsDetailActivity; any other
        // host throws ClassCastException here.
        activity = (GoodsDetailActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_goods_info, null);
        // Binding must come before init, because the listener registration there uses the injected
        // view fields.
        ButterKnife.bind(this, rootView);

        init();
        return rootView;
    }

    private void init() {
        // The fragment itself receives slide status changes and the taps of five text views,
        // handled in onStatusChanged and onClick.
        slideDetailsLayout.setOnSlideDetailsListener(this);
        tv_shoucang.setOnClickListener(this);
        tvCurrentGoods.setOnClickListener(this);
        tv_youhuiquan.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        tv_comment_num.setOnClickListener(this);
    }

    private void initBannerView() {
        banner.setImageLoader(new GlideStringImageLoader());
        //获取显示屏
        DisplayMetrics metric = new DisplayMetrics();
        //获得显示屏宽度 ps:像素点
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        //banner高度与屏幕宽度相同
        int PingWidth = metric.widthPixels;
        // For a screen 1080 pixels wide the banner becomes 1080 by 1080.
        int hight = PingWidth;


        ViewGroup.LayoutParams lp = banner.getLayoutParams();
        lp.height = hight;
        banner.setLayoutParams(lp);

        //设置图片集合
        banner.setImages(goods.getImageList());
        //设置点击事件
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }


    /**
     * Bound to pull_up_view by the binding class, which wraps the call in a debouncing click
     * listener.
     */
    @OnClick(R.id.pull_up_view)
    public void pullClick() {
        slideDetailsLayout.smoothOpen(true);
    }

    @Override
    public void onStatusChanged(SlideDetailsLayout.Status status) {
        // Any status other than OPEN takes the second branch, which passes the opposite set of
        // flags to the title bar.
        if (status == SlideDetailsLayout.Status.OPEN) {
            activity.operaTitleBar(true, true, false);
        } else {
            activity.operaTitleBar(false, false, true);
        }
    }


    public void setData(Goods goods) {
        // Must be stored first, because every helper called below reads the goods field rather
        // than the parameter.
        this.goods = goods;
        // Html.fromHtml turns the font tag into a coloured span, so only the count appears in the
        // accent colour.
        String commentStr = "累计评价<font color='#D9147E'>" + goods.getCommentNumber() + "</font>";
        tv_comment_num.setText(Html.fromHtml(commentStr));
        String saleStr = "累计销量<font color='#D9147E'>" + goods.getSaleNuber() + "</font>";
        tv_sale_num.setText(Html.fromHtml(saleStr));
        setGuiGeData();
        setCollect();
        tv_title.setText(goods.getTitle());
        initBannerView();

        // The description is a separate page loaded from its URL rather than text built here.
        webView.loadUrl(goods.getContentUrl());

        // Comments are requested last and filled in later by case 3 of onSuccessResult.
        getComment();
    }

    private void setGuiGeData() {
        // Scans every SKU but renders only the one whose ID equals the current SKU ID; if none
        // matches, the price views keep what they showed before.
        for (GoodsSku goodsSku : goods.getSkuList()) {
            if (goodsSku.getID().equals(goods.getSkuID())) {
                // Pre-sale is tested before points exchange, so a SKU with both flags set is shown
                // as pre-sale.
                if (goodsSku.getIsPreSale() == 1) {
                    rl_common_goods.setVisibility(View.GONE);
                    rl_yushou_goods.setVisibility(View.VISIBLE);
                    tv_total_jifen.setVisibility(View.GONE);
                    tv_yushou_dingjin.setVisibility(View.VISIBLE);

                    tv_yushou_yushoujia.setText("￥" + goodsSku.getSalePrice());
                    // The balance is the sale price minus the deposit, e.g. a sale price of 100
                    // with a deposit of 30 shows 70 after the yen sign.
                    tv_yushou_weikuan.setText("￥" + (goodsSku.getSalePrice() - goodsSku.getPreSaleDepositAmount()));
                    String dingjinStr = "定金：<font ><big><big>￥" + goodsSku.getPreSaleDepositAmount() + "</big></big></font>";
                    tv_yushou_dingjin.setText(Html.fromHtml(dingjinStr));
                } else if (goodsSku.getIsFullPointsExchange() == 1) {
                    rl_common_goods.setVisibility(View.GONE);
                    rl_yushou_goods.setVisibility(View.GONE);
                    tv_total_jifen.setVisibility(View.VISIBLE);
                    tv_yushou_dingjin.setVisibility(View.GONE);

                    String jifenStr = "积分：<font color='#D9147E' ><big><big>" + goodsSku.getMaxConsumePoints() + "</big></big></font>";
                    tv_total_jifen.setText(Html.fromHtml(jifenStr));
                } else {
                    // The common branch fills sale price, struck-through market price and the
                    // optional points line, then shows the common layout and hides the others.
                    tv_price.setText("￥" + goodsSku.getSalePrice());
                    tv_ori_price.setText("￥" + goodsSku.getMarketPrice());
                    tv_ori_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    // With zero points, the points line is hidden; a SKU with points shows it again.
                    if (goodsSku.getMaxConsumePoints() == 0) {
                        tv_jifen.setVisibility(View.GONE);
                    } else {
                        String jifenStr = "购买此商品可以使用<font color='#D9147E'>" + goodsSku.getMaxConsumePoints() + "</font>积分抵扣<font color='#D9147E'>" + goodsSku.getMaxConsumePointsDeductibleAmount() + "元";
                        tv_jifen.setText(Html.fromHtml(jifenStr));
                        tv_jifen.setVisibility(View.VISIBLE);
                    }

                    rl_common_goods.setVisibility(View.VISIBLE);
                    rl_yushou_goods.setVisibility(View.GONE);
                    tv_total_jifen.setVisibility(View.GONE);
                    tv_yushou_dingjin.setVisibility(View.GONE);
                }

                // Runs after whichever branch was taken, so the spec label names the matched SKU.
                tvCurrentGoods.setText(goodsSku.getSpecText());

            }
        }
    }

    private void setCollect() {
        // Only a value of 1 counts as collected; any other value gets the grey icon and text.
        if (goods.getIsCollect() != 1) {
            setDrawableTop(tv_shoucang, R.mipmap.icon_shoucang);
            tv_shoucang.setTextColor(getActivity().getResources().getColor(R.color.color_a8a8a8));
        } else {
            setDrawableTop(tv_shoucang, R.mipmap.icon_shoucang_h);
            tv_shoucang.setTextColor(getActivity().getResources().getColor(R.color.mainRed));
        }
    }

    private void setDrawableTop(TextView tv, int draw) {
        Drawable drawable = getResources().getDrawable(draw);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Puts the icon above the text and leaves the other three sides empty.
        tv.setCompoundDrawables(null, drawable, null, null);
    }

    private int buttonFlag = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_shoucang:
                shoucang();
                break;
            case R.id.tv_current_goods:
                // Guards against a tap before setData has run, as in shoucang.
                if (goods == null) {
                    ToastUtils.showToast(getActivity(), "正在获取商品详情，请稍候重试！");
                    return;
                }
                // 预售或积分兑换的规格不可切换
                for (GoodsSku goodsSku : goods.getSkuList()) {
                    if (goodsSku.getID().equals(goods.getSkuID())) {
                        if (goodsSku.getIsPreSale() == 1 || goodsSku.getIsFullPointsExchange() == 1) {
                            return;
                        }
                    }

                }
                // The whole Goods is serialized into the Intent, and the chosen SKU and count come
                // back to onActivityResult under GUIGE_CODE.
                Intent intent = new Intent(getActivity(), MarqueActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("goods", goods);
                intent.putExtras(bundle);
                startActivityForResult(intent, GUIGE_CODE);
                break;
            case R.id.tv_youhuiquan:
                // The first tap fetches coupons and case 2 of onSuccessResult opens the dialog
                // when some exist; later taps reuse the stored list without fetching again.
                if (couponBeanList == null) {
                    getCoupon();
                } else if (couponBeanList.size() == 0) {
                    // Reached only after a successful fetch returned no coupons, since case 2
                    // stores the empty list but shows nothing.
                    ToastUtils.showToast(getActivity(), "暂无可领取的优惠券");
                } else {
                    showPopwindow();
                }
                break;
            // Both comment views switch the host to page 2, one through the activity field and one
            // through getActivity, the same object after onAttach.
            case R.id.tv_comment:
                activity.changePage(2);
                break;
            case R.id.tv_comment_num:
                ((GoodsDetailActivity) getActivity()).changePage(2);
                break;
            default:

                break;
        }
    }

    private void shoucang() {
        // Logged-out users are sent to login and no request is made; the goods check only runs for
        // logged-in users.
        if (!MyUtils.isUserLogin(getActivity())) {
            MyApplication.getInstances().goLogin(getActivity());
        } else {
            if (goods == null) {
                ToastUtils.showToast(getActivity(), "正在获取商品详情，请稍候重试！");
                return;
            }
            LinkedHashMap<String, String> para = new LinkedHashMap<>();
            para.put("Token", SPUtils.newIntance(getActivity()).getToken());
            para.put("Source", activity.getSource() + "");

            // Source is sent in both the query string and the body; the 1 passed to MyCallBack
            // matches case 1 in onSuccessResult.
            NetUtils.getDataFromServerByPost(getActivity(), NetUtils.PRODUCTS_ADDORDELETE + goods.getSkuID() + "?Source=" + activity.getSource(), para, new MyCallBack(this, 1, false));

        }
    }

    private void getCoupon() {
        if (!MyUtils.isUserLogin(getActivity())) {
            MyApplication.getInstances().goLogin(getActivity());
        } else {
            // Guards against a tap before setData has run, as in shoucang.
            if (goods == null) {
                ToastUtils.showToast(getActivity(), "正在获取商品详情，请稍候重试！");
                return;
            }
            LinkedHashMap<String, String> para = new LinkedHashMap<>();
            // Requests only the first page of ten coupons for this goods' category.
            para.put("Page", "1");
            para.put("PageSize", "10");
            para.put("CategoryIDs", goods.getCategoryID());
            para.put("Token", SPUtils.newIntance(getActivity()).getToken());

            NetUtils.getDataFromServerByPost(getActivity(), NetUtils.WAIT_TAKE_COUPON, para, new MyCallBack(this, 2, false));
        }
    }

    private void getComment() {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("Page", String.valueOf(1));
        data.put("PageSize", String.valueOf(10));
        data.put("Token", SPUtils.newIntance(getActivity()).getToken());

        // Asks for the first page of ten comments for this goods ID; case 3 of onSuccessResult
        // renders them.
        NetUtils.getDataFromServerByPost(getActivity(), NetUtils.ORDERITEMCOMMETN + goods.getID(), data, new MyCallBack(this, 3, false));
    }


    @Override
    public void onSuccessResult(String result, int flag) {
        switch (flag) {
            case 1:
                BaseResult baseResult = BaseResult.parseToT(result, BaseResult.class);
                // A null parse result does nothing, and a non-zero code shows the server's
                // message.
                if (baseResult != null && baseResult.getCode() == 0) {
                    try {
                        // The server's AddOrDelete value becomes the new collect flag, so
                        // setCollect redraws from the server's state instead of flipping locally;
                        // a reply without this field leaves the state unchanged.
                        int AddOrDelete = new JSONObject(result).getJSONObject("Data").getInt("AddOrDelete");
                        goods.setIsCollect(AddOrDelete);
                        setCollect();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (baseResult != null) {
                    Toast.makeText(getActivity(), baseResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                CouponBeanListResult couponBeanListResult = CouponBeanListResult.parseToT(result, CouponBeanListResult.class);
                if (couponBeanListResult != null && couponBeanListResult.getCode() == 0) {
                    couponBeanList = couponBeanListResult.getData();
                    // The empty list is kept rather than reset to null, so the next tap shows the
                    // no-coupon toast instead of fetching again.
                    if (couponBeanList.size() == 0) {
                        break;
                    }

                    showPopwindow();
                }
                break;
            case 3:
                GoodsCommentListResult commentListResult = GoodsCommentListResult.parseToT(result, GoodsCommentListResult.class);
                if (commentListResult != null && commentListResult.getCode() == 0) {
                    List<GoodsComment> commentList = commentListResult.getData();
                    // No comments, an error code or an unparseable reply all show the empty text
                    // and hide the list.
                    if (commentList.size() == 0) {
                        tv_comment_empty.setVisibility(View.VISIBLE);
                        lv_comment.setVisibility(View.GONE);
                        break;
                    }

                    tv_comment_empty.setVisibility(View.GONE);
                    lv_comment.setVisibility(View.VISIBLE);
                    // A new adapter is set each time, replacing any earlier list contents.
                    GoodsCommentListAdapter adapter = new GoodsCommentListAdapter(getActivity(), commentList);
                    lv_comment.setAdapter(adapter);
                } else {
                    tv_comment_empty.setVisibility(View.VISIBLE);
                    lv_comment.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onFaileResult(String result, int flag) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picker results leave the SKU and count unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GUIGE_CODE:
                    String skuID = data.getStringExtra("skuID");
                    // A missing count defaults to 1.
                    int number = data.getIntExtra("number", 1);
                    goods.setSkuID(skuID);
                    activity.setNum(number);
                    activity.updateButton();

                    // Redraws the price block and spec label for the new SKU ID after the host has
                    // updated its count and buttons.
                    setGuiGeData();
                    break;
            }
        }
    }

    private void showPopwindow() {
        // The dialog is built once with the list known at that moment; later calls only show it
        // again.
        if (couponDialog == null) {
            couponDialog = new GetCouponDialog(getActivity(), R.style.popup_dialog_style, couponBeanList);
            Window win = couponDialog.getWindow();
            win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            // Gravity, window manager, outside-touch and animation settings are applied only when
            // the dialog is first created.
            win.setWindowManager(mWindowManager, null, null);
            couponDialog.setCanceledOnTouchOutside(true);
            win.setWindowAnimations(R.style.DialogAnim); // 添加动画
            couponDialog.show();
        } else {
            couponDialog.show();
        }
        // The listener only dismisses the dialog, and it is passed again on every call, including
        // when the dialog is reused.
        couponDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                couponDialog.dismiss();
            }
        });
    }

}
