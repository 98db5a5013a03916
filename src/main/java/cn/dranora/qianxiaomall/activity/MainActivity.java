/*
 * Hosts the four-tab main screen. Four fragments from FragmentFactory are added once to one
 * container and then only shown or hidden, so each keeps its state while switching tabs. initData
 * requests runtime permissions, starts a version check and builds the fragments with Home
 * selected; changePage relies on initDefaultFragment having already set fragmentManager and the
 * fragments. Each onResume refreshes the cart badge: a logged-in user triggers a cart-count
 * request whose reply comes back through onSuccessResult with flag 1, and otherwise the badge is
 * set to 0. Pressing back exits only when it is pressed twice within two seconds.
 */
package cn.dranora.qianxiaomall.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseActivity;
import cn.dranora.commonlibrary.utils.AppManager;
import cn.dranora.commonlibrary.utils.AppUtils;
import cn.dranora.commonlibrary.utils.MyUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.BaseResult;
import cn.dranora.qianxiaomall.fragment.FragmentFactory;
import cn.dranora.qianxiaomall.fragment.ShoppingCarFragmet;
import cn.dranora.qianxiaomall.util.CheckAppVersionUtils;
import cn.dranora.qianxiaomall.util.MyCallBack;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements  MyCallBack.SuccessResult {

    //首页
    private LinearLayout mLlHome;
    private ImageView mImgHome;
    private TextView mTvHome;
    private Fragment mHomeFragment;
    private boolean isAddHome = false;

    //分类
    private LinearLayout mLlCategory;
    private ImageView mImgCategory;
    private TextView mTvCategory;
    private Fragment mCategoryFragment;
    private boolean isAddCategory = false;

    //购物车
    private LinearLayout mLlShoppingCar;
    private ImageView mImgShoppingCar;
    private TextView mTvShoppingCar;
    private Fragment mShoppingCarFragment;
    private boolean isAddShoppingCar = false;



    //我的
    private LinearLayout mLlMe;
    private ImageView mImgMe;
    private TextView mTvMe;
    private Fragment mMeFragment;
    private boolean isAddMe = false;

    private FragmentManager fragmentManager;

    private CheckAppVersionUtils checkAppVersionUtils;

    /**
     * The request code passed to requestPermissions to identify this permission request.
     */
    private static final int REQUEST_PERMISSIONS = 89;

    /**
     * The view the cart-count badge is attached to through MyUtils.setBadge.
     */
    private View view_shop;

    @Override
    public int getLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        mLlHome = F(R.id.ll_home);
        mImgHome = F(R.id.img_home);
        mTvHome = F(R.id.tv_home);

        mLlCategory = F(R.id.ll_category);
        mImgCategory = F(R.id.img_category);
        mTvCategory = F(R.id.tv_category);

        mLlShoppingCar = F(R.id.ll_shopping_car);
        mImgShoppingCar = F(R.id.img_shopping_car);

        view_shop = F(R.id.view_shop);

        mTvShoppingCar = F(R.id.tv_shopping_car);

        mLlMe = F(R.id.ll_me);
        mImgMe = F(R.id.img_me);
        mTvMe = F(R.id.tv_me);
    }

    @Override
    public void initData() {

        // Permission requests are asynchronous, so the version check and the fragment setup
        // continue without waiting for the user's answer.
        checkPhonetPermissions();
        if (checkAppVersionUtils == null) {
            checkAppVersionUtils = new CheckAppVersionUtils(mContext);
        }

        checkAppVersionUtils.checkAppVersionUpdate();

        initDefaultFragment();
    }

    @Override
    public void initListener() {
        C(mLlHome);
        C(mLlCategory);
        C(mLlShoppingCar);
        C(mLlMe);
    }

    @Override
    public void dealOhterClick(View v) {
        switch (v.getId()) {
            case R.id.ll_home:// 首页
                // Exactly one flag is passed as true to choose the tab to show.
                changePage(true, false, false, false);
                break;
            case R.id.ll_category:// 分类
                changePage(false, true, false, false);
                break;
            case R.id.ll_shopping_car:// 购物车
                changePage(false, false, true, false);
                break;
            case R.id.ll_me:// 我的
                changePage(false, false, false, true);
                break;
        }
    }


    /**
     * All four fragments are added in a single transaction. The changePage call right after it
     * hides every fragment except Home; without that call, all four would be visible at once in
     * fl_container.
     */
    private void initDefaultFragment() {
        fragmentManager = getSupportFragmentManager();
        mHomeFragment = FragmentFactory.newInstance().createHomeFragment();
        mCategoryFragment = FragmentFactory.newInstance().createCategoryFragment();
        mShoppingCarFragment = FragmentFactory.newInstance().createShoppingCarFragment();
        mMeFragment = FragmentFactory.newInstance().createMeFragment();

        fragmentManager.beginTransaction().add(R.id.fl_container, mHomeFragment).add(R.id.fl_container, mCategoryFragment)
                .add(R.id.fl_container, mShoppingCarFragment)
                .add(R.id.fl_container, mMeFragment).commit();

        changePage(true, false, false, false);
    }


    /**
     * 设置底部选中状态
     */
    private void setBottomItemSelect(boolean flagHome, boolean flagCategory, boolean flagShoppingCar, boolean flagMe) {
        mImgHome.setSelected(flagHome);
        mTvHome.setSelected(flagHome);

        mImgCategory.setSelected(flagCategory);
        mTvCategory.setSelected(flagCategory);

        mImgShoppingCar.setSelected(flagShoppingCar);
        mTvShoppingCar.setSelected(flagShoppingCar);



        mImgMe.setSelected(flagMe);
        mTvMe.setSelected(flagMe);
    }


    /**
     * 切换显示的页面
     */
    public void changePage(boolean isHomeChoosed, boolean isCategoryChoosed, boolean isShopCarChoosed, boolean isMeChoosed) {
        // Every flag updates its tab's selected state, but the fragments are checked in the order
        // Home, Category, Cart, Me and only the first true flag is shown. If all flags are false,
        // every tab is deselected and the fragments stay as they were.
        setBottomItemSelect(isHomeChoosed, isCategoryChoosed, isShopCarChoosed, isMeChoosed);

        if (isHomeChoosed) {//切换到首页
            fragmentManager.beginTransaction().show(mHomeFragment).hide(mCategoryFragment)
                    .hide(mShoppingCarFragment).hide(mMeFragment).commit();
        } else if (isCategoryChoosed) {//切换到分类
            fragmentManager.beginTransaction().show(mCategoryFragment).hide(mHomeFragment)
                    .hide(mShoppingCarFragment).hide(mMeFragment).commit();
        } else if (isShopCarChoosed) {//切换到购物车
            ((ShoppingCarFragmet)mShoppingCarFragment).initShopCarRight();
            // initShopCarRight is called each time the cart tab is chosen, just before the cart
            // fragment is shown. The cast requires the factory to return a ShoppingCarFragmet.
            fragmentManager.beginTransaction().show(mShoppingCarFragment).hide(mCategoryFragment)
                    .hide(mHomeFragment).hide(mMeFragment).commit();


        } else if (isMeChoosed) {//切换到我的
            fragmentManager.beginTransaction().show(mMeFragment).hide(mCategoryFragment)
                    .hide(mShoppingCarFragment).hide(mHomeFragment).commit();
        }
    }

    /**
     * 去登录页
     */
    public void goLogin() {
        // isFinishSelf is set to true so that LoginActivity closes and broadcasts success instead
        // of opening another MainActivity on top of this one.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFinishSelf", true);
        goNextActivity(LoginActivity.class, bundle);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the badge is refreshed when returning from the login screen or
        // from any other screen.
        if (MyUtils.isUserLogin(mContext)){
            getShopCarNum();
        }else{
            MyUtils.setBadge(mContext,view_shop,0);
        }
    }


    public void getShopCarNum(){

        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        // The token saved at login identifies the user's cart.
        data.put("Token", SPUtils.newIntance(mContext).getToken());

        // Flag 1 tags the request, and onSuccessResult uses that flag to recognize the reply.
        NetUtils.getDataFromServerByPost(mContext, NetUtils.CART_GETCARTNUM, data, new MyCallBack(this,1,false));

    }

    @Override
    public void onSuccessResult(String res, int flag) {
        switch (flag) {
                case 1:

                    // The BaseResult parse only acts as a gate; the count is read separately.
                    // getJSONObject and getInt throw when Data or CartCount is missing, and that
                    // exception is caught, which leaves the badge unchanged.
                    BaseResult baseResult = BaseResult.parseToT(res, BaseResult.class);
                        if (baseResult != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                JSONObject data = jsonObject.getJSONObject("Data");

                                int CartCount = data.getInt("CartCount");
                                updataShopCarNum(CartCount);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                break;
        }
    }

    @Override
    public void onFaileResult(String res, int flag) {

    }

    /**
     * Sets the badge to the given count; onResume passes 0 when no user is logged in.
     */
    public void updataShopCarNum(int num){
        MyUtils.setBadge(mContext,view_shop,num);
    }


    /**
     * Time of the last back press. It starts at 0, so the first press always shows the prompt.
     */
    private long exitTime = 0;    //退出

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // For example, a first press at time t followed by a second at t+1500 gives 1500,
            // which is not over 2000, so the app exits. A second press at t+2500 shows the prompt
            // again and resets the timer.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showToast(this, "再按一次退出！");
                exitTime = System.currentTimeMillis();
            } else {
                AppManager.getAppManager().AppExit(this);
                finish();


            }
            return true;
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 检测手机权限
     */
    private void checkPhonetPermissions() {
        /**判断所需权限是否已经授权*/
        if (Build.VERSION.SDK_INT >= 23) {

            // Runtime permissions only exist from API 23. If any one of the four is missing, all
            // four are requested together in one call.
            if (!AppUtils.selfPermissionGranted(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    !AppUtils.selfPermissionGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    !AppUtils.selfPermissionGranted(mContext, Manifest.permission.CAMERA) ||
                    !AppUtils.selfPermissionGranted(mContext, Manifest.permission.READ_PHONE_STATE)) {

                //申请权限
                requestPermissions(new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE},
                        REQUEST_PERMISSIONS);
            }
        }
    }
}
