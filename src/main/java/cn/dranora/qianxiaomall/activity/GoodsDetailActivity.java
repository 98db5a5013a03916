/*
 * Shows one product's page: three tabbed fragments for info, detail and reviews, with a bottom bar
 * of purchase buttons. init reads the goods ID, SKU ID and source from the intent, wires the pager
 * and buttons, then posts the detail request. onSuccessResult parses the reply into goods, and
 * setData hands it to the fragments and picks which buttons show. Each click action skips its work
 * while goods is null, though the purchase actions still send a logged-out user to login first.
 * Fragments can read and change num and source and move the pager through the public methods.
 */
package cn.dranora.qianxiaomall.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.MyUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.GoodDetaiTitlePagerAdapter;
import cn.dranora.qianxiaomall.dialog.ShareDialog;
import cn.dranora.qianxiaomall.entity.BaseResult;
import cn.dranora.qianxiaomall.entity.Goods;
import cn.dranora.qianxiaomall.entity.GoodsResult;
import cn.dranora.qianxiaomall.entity.GoodsSku;
import cn.dranora.qianxiaomall.fragment.GoodsCommentFragment;
import cn.dranora.qianxiaomall.fragment.GoodsDetailFragment;
import cn.dranora.qianxiaomall.fragment.GoodsInfoFragment;
import cn.dranora.qianxiaomall.util.MyCallBack;
import cn.dranora.qianxiaomall.view.NoScrollViewPager;

import com.gxz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 商品详情页
 */
public class GoodsDetailActivity extends BaseMoreStatusActivity implements MyCallBack.SuccessResult {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title_tabs)
    PagerSlidingTabStrip titleTabs;
    @BindView(R.id.viewPager)
    NoScrollViewPager viewPager;
    /**
     * Pager pages in tab order; they must line up index for index with titles, since the adapter
     * receives both lists together.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /*商品详情数据*/
    Goods goods;
    /*商品信息*/
    private GoodsInfoFragment goodsInfoFragment = new GoodsInfoFragment();
    /*商品详情*/
    private GoodsDetailFragment goodsDetailFragment = new GoodsDetailFragment();
    /*商品评价*/
    private GoodsCommentFragment goodsCommentFragment = new GoodsCommentFragment();
    /**
     * Tab labels, matched by position to fragmentList.
     */
    private String[] titles = new String[]{"商品", "详情", "评价"};
    /*商品ID*/
    String goodsId;
    /**
     * SKU asked for in the detail query only; later actions use the SKU the server returns inside
     * goods.
     */
    String SkuID;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.tv_gouwuche)
    TextView tv_gouwuche;
    @BindView(R.id.tv_lijiduihuan)
    TextView tv_lijiduihuan;
    @BindView(R.id.tv_goumai)
    TextView tv_goumai;
    @BindView(R.id.tv_pay_dingjin)
    TextView tv_pay_dingjin;
    //从哪里点击进入的
    private int source;
    /**
     * Built on the first share and then reused, so it keeps the goods it was created with.
     */
    ShareDialog shareDialog;

    @Override
    public void requestData() {
        // The page has no loading state of its own; content fills in when the request started in
        // init returns.
        showSuccessPage();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public void initTopBar(TextView tvRight) {
        // Hides the base class top bar; this layout carries its own title, tabs and back button.
        setTopBarIsShow(false);
    }

    @Override
    public void init() {
        // Binding must come first, because every view field used below is null until it runs.
        ButterKnife.bind(this);
        goodsId = getIntent().getStringExtra("goodsId");
        SkuID = getIntent().getStringExtra("SkuID");
        // Defaults to 0 when the caller passes no source.
        source = getIntent().getIntExtra("source", 0);
        fragmentList.add(goodsInfoFragment);
        fragmentList.add(goodsDetailFragment);
        fragmentList.add(goodsCommentFragment);
        viewPager.setAdapter(new GoodDetaiTitlePagerAdapter(getSupportFragmentManager(), fragmentList, titles));
        // With only three pages, a limit of 3 keeps every fragment alive, so none is rebuilt when
        // tabs change.
        viewPager.setOffscreenPageLimit(3);
        titleTabs.setViewPager(viewPager);
        // The activity itself is the click listener; dealOhterClick switches on the view id.
        iv_back.setOnClickListener(this);
        tv_gouwuche.setOnClickListener(this);
        tv_goumai.setOnClickListener(this);
        tv_pay_dingjin.setOnClickListener(this);
        tv_lijiduihuan.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        // Buttons only act after this request returns and fills goods; clicks before that do
        // nothing.
        getGoodsData();
    }

    @Override
    public void dealOhterClick(View view) {
        // Ids not listed fall through and are ignored.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                showChooseDialog();
                break;
            case R.id.tv_gouwuche:
                addShopCar();
                break;
            case R.id.tv_goumai:
                goumai();
                break;
            case R.id.tv_lijiduihuan:
                duihuan();
                break;
            case R.id.tv_pay_dingjin:
                yufujingjin();
                break;
        }
    }

    /**
     * 显示选择对话框
     */
    private void showChooseDialog() {
        // Nothing to share before the detail has loaded.
        if (goods == null) {
            return;
        }
        // The first call builds the dialog, anchors it to the bottom centre with the dialog
        // animation and lets outside touches close it; later calls only show it again.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(GoodsDetailActivity.this, R.style.popup_dialog_style, goods);
            Window win = shareDialog.getWindow();
            win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            win.setWindowManager(mWindowManager, null, null);
            shareDialog.setCanceledOnTouchOutside(true);
            win.setWindowAnimations(R.style.DialogAnim);
            shareDialog.show();
        } else {
            shareDialog.show();
        }
    }

    /**
     * 是否可左右滑动 切换父控件的页面滑动事件的拦截
     *
     * @param scroAble       是否可以左右滑动切换tab页面
     * @param titleVisiable  标题是否显示
     * @param tanVisiable    tab是否显示
     */
    public void operaTitleBar(boolean scroAble, boolean titleVisiable, boolean tanVisiable) {
        // The first flag is handed unchanged to setNoScroll.
        viewPager.setNoScroll(scroAble);
        title.setVisibility(titleVisiable ? View.VISIBLE : View.GONE);
        titleTabs.setVisibility(tanVisiable ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取商品ID
     */
    public String getGoodsId() {
        return goodsId;
    }

    /**
     * 分发数据的显示
     */
    private void setData() {
        // Only the info and detail fragments receive goods here; the comment fragment is not given
        // it.
        goodsInfoFragment.setData(goods);
        goodsDetailFragment.setData(goods);
        setGuiGeData();
    }

    private void setGuiGeData() {
        // Only the SKU whose ID equals goods.getSkuID() changes the buttons; if none matches, they
        // keep their current visibility.
        for (GoodsSku goodsSku : goods.getSkuList()) {
            // This braceless if takes the whole if/else chain below as its body.
            if (goodsSku.getID().equals(goods.getSkuID()))
                if (goodsSku.getIsPreSale() == 1) {
                    // Pre-sale wins over points exchange, so a SKU with IsPreSale 1 and
                    // IsFullPointsExchange 1 shows only the deposit button.
                    tv_gouwuche.setVisibility(View.GONE);
                    tv_goumai.setVisibility(View.GONE);
                    tv_lijiduihuan.setVisibility(View.GONE);
                    tv_pay_dingjin.setVisibility(View.VISIBLE);
                } else if (goodsSku.getIsFullPointsExchange() == 1) {
                    tv_gouwuche.setVisibility(View.GONE);
                    tv_goumai.setVisibility(View.GONE);
                    tv_lijiduihuan.setVisibility(View.VISIBLE);
                    tv_pay_dingjin.setVisibility(View.GONE);
                } else {
                    // Ordinary SKU: cart and buy are shown, exchange and deposit are hidden.
                    tv_gouwuche.setVisibility(View.VISIBLE);
                    tv_goumai.setVisibility(View.VISIBLE);
                    tv_lijiduihuan.setVisibility(View.GONE);
                    tv_pay_dingjin.setVisibility(View.GONE);
                }
        }
    }

    //请求商品详情
    public void getGoodsData() {
        // Only the token goes in the body; ID, source and SKU go in the URL, e.g. goodsId 12,
        // source 0 and SkuID 5 give PRODUCTS_DETAILS + "12?Source=0&SkuID=5".
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("Token", SPUtils.newIntance(mContext).getToken());
        // Flag 1 routes the reply to the first case of onSuccessResult.
        NetUtils.getDataFromServerByPost(mContext, NetUtils.PRODUCTS_DETAILS + goodsId + "?Source=" + source + "&SkuID=" + SkuID, data, new MyCallBack(this, 1, true));
    }

    //加入购物车
    public void addShopCar() {
        // Login is checked before goods, so a logged-out user is sent to login even before the
        // detail loads.
        if (!MyUtils.isUserLogin(mContext)) {
            MyApplication.getInstances().goLogin(this);
            return;
        }
        // Nothing to add before the detail has loaded.
        if (goods == null) {
            return;
        }
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        // Uses the SKU from the loaded goods, not the SkuID extra.
        data.put("SkuID", goods.getSkuID());
        data.put("Source", source + "");
        // Quantity is the current num, which is 1 unless setNum changed it.
        data.put("Quantity", num + "");
        data.put("IsUpdateQuantity", "0");
        data.put("Token", SPUtils.newIntance(mContext).getToken());
        // Flag 2 routes the reply to the cart case of onSuccessResult.
        NetUtils.getDataFromServerByPost(mContext, NetUtils.CART_ADD, data, new MyCallBack(this, 2, true));
    }

    private void goumai() {
        if (!MyUtils.isUserLogin(mContext)) {
            MyApplication.getInstances().goLogin(this);
        } else if (goods != null) {
            // Starts from the first SKU and switches to the one matching goods.getSkuID(), so the
            // first SKU is the fallback when none matches.
            GoodsSku currentGoodsSku = goods.getSkuList().get(0);
            for (final GoodsSku goodsSku : goods.getSkuList()) {
                if (goodsSku.getID().equals(goods.getSkuID()))
                    currentGoodsSku = goodsSku;
            }
            Intent intent = new Intent(GoodsDetailActivity.this, ConfirmOrderActivity.class);
            intent.putExtra("goodsSku", currentGoodsSku);
            intent.putExtra("title", goods.getTitle());
            // Only this buy path forwards num and source; the exchange and deposit screens get the
            // SKU and title only.
            intent.putExtra("num", num);
            intent.putExtra("source", source);
            startActivity(intent);
        }
    }

    private void duihuan() {
        if (!MyUtils.isUserLogin(mContext)) {
            MyApplication.getInstances().goLogin(this);
        } else if (goods != null) {
            GoodsSku currentGoodsSku = goods.getSkuList().get(0);
            for (final GoodsSku goodsSku : goods.getSkuList()) {
                if (goodsSku.getID().equals(goods.getSkuID()))
                    currentGoodsSku = goodsSku;
            }
            // Same SKU choice as goumai, but opens the points-exchange confirm screen.
            Intent intent = new Intent(GoodsDetailActivity.this, ConfirmOrderJifenActivity.class);
            intent.putExtra("goodsSku", currentGoodsSku);
            intent.putExtra("title", goods.getTitle());
            startActivity(intent);
        }
    }

    private void yufujingjin() {
        if (!MyUtils.isUserLogin(mContext)) {
            MyApplication.getInstances().goLogin(this);
        } else if (goods != null) {
            GoodsSku currentGoodsSku = goods.getSkuList().get(0);
            for (final GoodsSku goodsSku : goods.getSkuList()) {
                if (goodsSku.getID().equals(goods.getSkuID()))
                    currentGoodsSku = goodsSku;
            }
            // Same SKU choice as goumai, but opens the pre-sale deposit confirm screen.
            Intent intent = new Intent(GoodsDetailActivity.this, ConfirmOrderYuShouActivity.class);
            intent.putExtra("goodsSku", currentGoodsSku);
            intent.putExtra("title", goods.getTitle());
            startActivity(intent);
        }
    }

    @Override
    public void onSuccessResult(String response, int flag) {
        BaseResult result;
        switch (flag) {
            case 1:
                // A null parse result is dropped silently; a parsed reply with a nonzero code
                // shows its message instead.
                GoodsResult goodsResult = GoodsResult.parseToT(response, GoodsResult.class);
                if (goodsResult != null && goodsResult.getCode() == 0) {
                    goods = goodsResult.getData();
                    // goods is stored before setData because setData and setGuiGeData read the
                    // field rather than take a parameter.
                    setData();
                } else if (goodsResult != null) {
                    ToastUtils.showToast(GoodsDetailActivity.this, goodsResult.getMsg());
                }
                break;
            case 2:
                result = BaseResult.parseToT(response, BaseResult.class);
                if (result != null && result.getCode() == 0) {
                    ToastUtils.showToast(GoodsDetailActivity.this, "已加入购物车");
                    // Sent under this action string so receivers registered for it can refresh
                    // cart or login state.
                    Intent intent = new Intent("cn.mrrlb.login.or.shopcar.update");
                    sendBroadcast(intent);
                } else if (result != null) {
                    Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    @Override
    public void onFaileResult(String str, int flag) {
    }

    /**
     * Purchase quantity, starting at 1; read by addShopCar and goumai.
     */
    private int num = 1;

    public void updateButton() {
        // Re-applies button visibility from goods; call it only after goods has loaded, since the
        // loop reads goods directly.
        setGuiGeData();
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        // Affects cart-add and buy requests made after it; an earlier detail request keeps the
        // value it was sent with.
        this.source = source;
    }

    public void changePage(int position) {
        // Position follows fragmentList: 0 is info, 1 is detail, 2 is comments.
        viewPager.setCurrentItem(position);
    }
}
