/*
 * Holds the server endpoint addresses and sends HTTP requests through OkHttpUtils. Endpoints are
 * built by string concatenation from a base address, and fields ending in a slash or an equals
 * sign expect the caller to append an id or a query value. The two map-taking methods attach the
 * same common fields, read partly from AppUtils and SPUtils for the given Context, before adding
 * the caller's own pairs. The other two GET overloads send the url without those fields. No method
 * returns data: every result reaches the caller only through the Callback it passes in.
 */
package cn.dranora.commonlibrary.utils;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

/**
 * 联网请求帮助类
 */
public class NetUtils {
    /**
     * The endpoints below are concatenated from this value once, when the class initialises.
     * Because the fields are not final, assigning a new BASE_URL later leaves endpoints that were
     * already built pointing at the old host unless each one is rebuilt.
     */
    public static String BASE_URL = "https://api.shop.example";                    //请求地址

    /**
     * Used only to build ABOUT_QIANXIAO. It holds the same host as BASE_URL, but changing one does
     * not change the other.
     */
    public static String H5_URL = "https://api.shop.example";                        //h5地址

    /**
     * Built from BASE_URL, like every endpoint here except ABOUT_QIANXIAO, which uses H5_URL, and
     * CHECK_APP_NEW_VERSION, which is a complete address of its own.
     */
    public static String UPLOAD_PHOTO = BASE_URL + "/Api/Image/UploadImage";           //上传照片

    public static String GET_IMAGE_CODE = BASE_URL + "/Api/Sms/GetImage";        //获取图形验证码
    //************************************登陆接口****************************************************
    public static String LOGIN = BASE_URL + "/Api/Account/Login";                //登陆
    public static String REGISTER = BASE_URL + "/Api/Account/Register";            //注册
    public static String GET_MSG_CODE_FOR_REGISTER = BASE_URL + "/Api/Sms/GetRegisterSms";    //获取注册短信验证码
    public static String GET_MSG_CODE_FOR_FIND_PWD = BASE_URL + "/Api/Sms/GetResetPasswordSms";    //忘记密码，获取短信验证码
    public static String FORGET_PASSWORD = BASE_URL + "/Api/Account/ForgetPassWord";        //忘记密码，修改密码

    public static String GET_MSG_CODE_FOR_MODIFY_PWD = BASE_URL + "/Api/Sms/GetUpdatePasswordSms";//修改密码，获取短信验证码
    public static String MODIFY_PWD = BASE_URL + "/Api/Users/UpdatePassword";        //修改密码

    public static String GET_MSG_CODE_TO_MODIFY_PHONE = BASE_URL + "/Api/Sms/GetUpdatePhoneSms"; //换绑手机号，获取短信验证码
    public static String MODIFY_PHONE = BASE_URL + "/Api/Users/UpdatePhone";            //修改手机号码

    //****************************************首页接口**************************************************
    public static String HOME_BANNER = BASE_URL + "/Api/Article/AlbumsSlider?code=IndexBanner"; //获取banner

    //******************************************个人信息*************************************************
    public static String USERS_PERSONALINFO = BASE_URL + "/Api/Users/PersonalInfo";  //个人信息
    public static String USERS_EDIT = BASE_URL + "/Api/Users/Edit";  //编辑个人信息
    public static String USERS_EDITCARD= BASE_URL + "/Api/Users/EditCard";           //上传身份证实名信息

    //*******************************************地址管理***********************************************
    public static String USERADDRESSLIST = BASE_URL + "/Api/UserAddress/List";   //地址列表
    public static String GETPROVINCELIST = BASE_URL + "/Api/UserAddress/GetProvinceList";//获取省列表
    public static String GETCITYLIST = BASE_URL + "/Api/UserAddress/GetCityList";        //获取市列表
    public static String GETCOUNTYLIST = BASE_URL + "/Api/UserAddress/GetCountyList";    //获取地区区域Id

    /**
     * Endpoints ending in a slash take an id in the path. With an address id of 5,
     * SETDEFAULTADDRESS + 5 targets /Api/UserAddress/SetDefault/5, and the other slash-terminated
     * fields follow the same pattern.
     */
    public static String SETDEFAULTADDRESS = BASE_URL + "/Api/UserAddress/SetDefault/";    //设置默认地址
    public static String GETDEFAULTADDRESS = BASE_URL + "/Api/UserAddress/GetDefault/";    //获取默认地址
    public static String DELETEADDRESS = BASE_URL + "/Api/UserAddress/Delete/";            //删除地址
    public static String EDITORADDADDRESS = BASE_URL + "/Api/UserAddress/EditOrAdd";//添加或修改地址
    //*******************************************收支记录***********************************************
    public static String USERBILLRECORDLIST = BASE_URL + "/Api/UserBillRecord/List/";//账单记录
    /**
     * Holds the same address as GOODS_COMMENT_LIST further down, so both fields reach one
     * endpoint.
     */
    public static String ORDERITEMCOMMETN = BASE_URL + "/Api/OrderItemComment/List/";//我的评论

    public static String SALESMAN_LIST = BASE_URL + "/Api/Salesman/List";                    //商户列表
    public static String SALESMAN_DETAIL = BASE_URL + "/Api/Salesman/Details/";              //商户详情
    public static String SALESMANCOMMENT_LIST = BASE_URL + "/Api/SalesmanComment/List/";    //获取商户评论列表
    public static String SALESMANCOMMENT_ADD = BASE_URL + "/Api/SalesmanComment/Add";        //添加商户评论
    public static String SALESMANLIKERECORD_ADDORDELETE = BASE_URL + "/Api/SalesmanLikeRecord/AddOrDelete/";//添加或取消喜欢


    //产品
    public static String PRODUCTCATEGORY_GETALLCATEGORY = BASE_URL + "/Api/ProductCategory/GetAllCategory?ParentID=";            //通过父Id获取产品类目
    public static String PRODUCTCATEGORY_GETCATEGORY = BASE_URL + "/Api/ProductCategory/GetCategory";            //获取所有产品类目
    public static String PRODUCTS_LIST = BASE_URL + "/Api/Products/List";                    //产品列表
    public static String PRODUCTS_DETAILS = BASE_URL + "/Api/Products/Details/";            //产品详情
    public static String PRODUCTS_INDEXPRODUCT = BASE_URL + "/Api/Products/IndexProduct";                    //首页产品推荐
    public static String PRODUCTS_ADDORDELETE = BASE_URL + "/Api/ProductCollection/AddOrDelete/";            //添加或删除产品收藏

    //购物车
    public static String CART_ADD = BASE_URL + "/Api/Cart/Add";                    //添加到购物车
    public static String CART_EDIT = BASE_URL + "/Api/Cart/Edit";                    //编辑购物车
    public static String CART_DELETES = BASE_URL + "/Api/Cart/Deletes";                //删除购物车
    public static String CART_INDEX = BASE_URL + "/Api/Cart/Index";                    //购物车列表
    public static String CART_GETCARTNUM = BASE_URL + "/Api/Cart/GetCartCount";        //获取购物车数量

    //产品浏览
    public static String PRODUCTBROWSERECORD_LIST = BASE_URL + "/Api/ProductBrowseRecord/List";//获取最近浏览产品列表

    //产品喜欢
    public static String PRODUCTCOLLECTION_LIST = BASE_URL + "/Api/ProductCollection/List";//产品收藏列表

    //消息通知
    public static String NOTIFICATION_LIST = BASE_URL + "/Api/Notification/List";        //通知列表

    //获取优惠卷
    public static String VOUCHER_GETCOUNT = BASE_URL + "/Api/Voucher/GetCount";            //获取优惠卷数量
    public static String VOUCHER_LIST = BASE_URL + "/Api/Voucher/List";                    //我的优惠卷列表
    public static String VOUCHER_EXCHANGE = BASE_URL + "/Api/Voucher/Exchange";            //兑换优惠卷

    //订单评论
    public static String ORDERITEMCOMMENT_PRIVATELIST = BASE_URL + "/Api/OrderItemComment/PrivateList/"; //产品评论列表
    public static String LIMIT_TIME_BUY_GOODS = BASE_URL + "/Api/ProductSpecialMapProduct/List/"; //限时抢购商品列表
    public static String WAIT_TAKE_COUPON = BASE_URL + "/Api/VoucherPool/List"; //获取待领取优惠券列表
    /**
     * The IsSeckill query value is the only thing that separates this address from LIMIT_TIME_BUY,
     * which uses the same path with IsSeckill=1.
     */
    public static String ACTIVITY_ZONE = BASE_URL + "/Api/ProductSpecial/List?IsSeckill=0"; //获取活动专区
    //订单
    public static String ORDERS_ADD = BASE_URL + "/Api/Orders/Add"; //结算提交订单
    public static String ORDERS_CONFIRMADD = BASE_URL + "/Api/Orders/ConfirmAdd";        //立即购买提交订单
    public static String ORDERPRESALE_ADD = BASE_URL + "/Api/OrderPreSale/Add";    //预售下单
    //获取限时抢购列表
    public static String LIMIT_TIME_BUY = BASE_URL + "/Api/ProductSpecial/List?IsSeckill=1";
    //帮助中心文章列表
    public static String ARTICLE_LIST = BASE_URL + "/Api/Article/List";

    public static String NOTIFICATION_ALLMARKREAD = BASE_URL + "/Api/Notification/AllMarkRead";//一键已读

    public static String TAKE_COUPON = BASE_URL + "/Api/Voucher/Receive"; //领取优惠券
    public static String ORDER_LIST = BASE_URL + "/Api/Orders/List";    //订单列表
    public static String ORDER_APPLYREFUNDLIST = BASE_URL + "/Api/Orders/ApplyRefundList"; //退款订单列表
    /**
     * Like the other slash-terminated order fields, the order id is appended here: an order id of
     * 42 gives /Api/Orders/Delete/42.
     */
    public static String DEL_ORDER = BASE_URL + "/Api/Orders/Delete/"; //删除订单
    public static String ENSURE_TAKE_GOODS = BASE_URL + "/Api/Orders/ConfirmReceipt/"; //确认收货
    public static String ORDERPRESALE_LIST = BASE_URL + "/Api/OrderPreSale/List";    //预售订单列表
    public static String ORDERPRESALE_CANCEL = BASE_URL + "/Api/OrderPreSale/Cancel/";    //预售订单取消
    public static String ORDER_ADDFROMPRESALEORDER = BASE_URL + "/Api/Orders/AddFromPreSaleOrder"; //预售订单支付尾款
    //支付相关
    public static String PAY_GETALIPAYPARAMETER = BASE_URL + "/Api/Pay/GetAliPayParameter";    //获取支付宝支付参数
    public static String PAY_GETWXPAYPARAMETER = BASE_URL + "/Api/Pay/GetWXPayParameter";        //获取微信支付参数
    public static String PAY_BALANCEPAY = BASE_URL + "/Api/Pay/BalancePay";    //零钱支付
    //充值订单
    public static String RECHARGEORDERS_ADD = BASE_URL + "/Api/RechargeOrders/Add";    //下充值单
    //再次购买
    public static String ORDER_BUY_AGAIN = BASE_URL + "/Api/Cart/AgainBuy/"; //再次购买
    //商品评论列表
    public static String GOODS_COMMENT_LIST = BASE_URL + "/Api/OrderItemComment/List/"; //商品评论列表
    //添加商品评论
    public static String ADD_GOODS_COMMENT = BASE_URL + "/Api/OrderItemComment/Add/";
    //获取订单详情
    public static String ORDER_DETAIL = BASE_URL + "/Api/Orders/Details/";
    //获取订单评论详情
    public static String ORDER_COMMENT_DETAIL = BASE_URL + "/Api/OrderItemComment/Details/";
    //关于我们
    public static String ABOUT_QIANXIAO = H5_URL + "/ArticleH5/Details/id?code=AboutUs";

    //提交建议
    public static String SUBMIT_SUGGESTION = BASE_URL + "/Api/GuestBook/Add";
    //取消订单
    public static String CANCLE_ORDER = BASE_URL + "/Api/Orders/Cancel/";
    //待评论订单列表
    public static String WAIT_COMMENT_ORDER = BASE_URL + "/Api/OrderItems/WaitCommentList";
    //申请换货
    public static String APPLY_CHANGE_GOODS = BASE_URL + "/Api/OrderReturn/Add";
    //退款进度查询
    public static String QUERY_PROGRESS = BASE_URL + "/Api/OrderReturn/List";
    //退款进度详情
    public static String APPLY_PROGRESS_DETAIL = BASE_URL + "/Api/OrderReturn/Details/";
    //热门搜索
    public static String SEARCH_HOT = BASE_URL + "/Api/ProductSearch/List/";
    //获取品牌列表
    public static String PRODUCTBRAND_GETALLBRAND = BASE_URL + "/Api/ProductBrand/GetAllBrand";
    public static String PRODUCTBRAND_LIST = BASE_URL + "/Api/ProductBrand/List";
    //获取秒杀列表
    public static String PRODUCTSPECIALMAPPRODUCT_SECKILLLIST = BASE_URL + "/Api/ProductSpecialMapProduct/SeckillList/?IsWaitBegin=";

    public static String THIRD_PARTY_LOGIN = BASE_URL + "/Api/ThirdLogin/OAuthLogin"; //第三方登陆

    /**
     * Same address as GET_IMAGE_CODE, so both fields reach one endpoint.
     */
    public static String GET_IMAGE_CODE_FOR_BIND_PHONE = BASE_URL + "/Api/Sms/GetImage"; //绑定微信获取图形验证码

    public static String GET_SMS_CODE_FOR_THRID_LOGIN = BASE_URL + "/Api/Sms/GetThirdLoginSms"; //绑定微信获取短信验证码

    public static String THRID_LOGIN_BIND_PHONE = BASE_URL + "/Api/ThirdLogin/PerfectInfo"; //第三方登陆绑定用户信息
    //上传物流号
    public static String ORDERRETURN_EXPRESSNO = BASE_URL + "/Api/OrderReturn/ExpressNO";
    //上传银行账户信息
    public static String ORDERRETURN_BANKACCOUNT = BASE_URL + "/Api/OrderReturn/BankAccount";
    //货物是否接收
    public static String ORDERRETURN_CHECKGOOD = BASE_URL + "/Api/OrderReturn/CheckGood";
    /**
     * 检查更新
     */
    public static String CHECK_APP_NEW_VERSION = "http://download.vendor.example/Admin/AppPros/GetAppVersion?Appid=YOUR_APP_ID";

    /**
     * 从服务器添加公用参数并且使用post方式请求网络
     *
     * @param mContext
     * @param url
     * @param para
     * @param callback
     */
    public static void getDataFromServerByPost(Context mContext, String url,
                                               Map<String, String> para, Callback callback) {

        // Starts the form with seven common fields before any caller pairs. Each value is fetched
        // by calling AppUtils or SPUtils on every request rather than being stored in this class.
        // AppUtils.getInstance is looked up once for each field that needs it. For a POST these
        // fields travel in the form body.
        PostFormBuilder postFormBuilder = OkHttpUtils
                .post()
                .url(url)
                .addParams("Version",
                        AppUtils.getInstance(mContext).getVersion())
                .addParams("AppId", "YOUR_APP_ID")
                .addParams("AppSecret", "YOUR_APP_SECRET")
                .addParams("DevSysInfo",
                        AppUtils.getInstance(mContext).getDevSysInfo())
                .addParams("DevTypeInfo",
                        AppUtils.getInstance(mContext).getDevTypeInfo())
                .addParams("IMEI", AppUtils.getInstance(mContext).getIMEL())
                .addParams("DevIdentity",
                        SPUtils.newIntance(mContext).getDevIdentity())

                ;

        // A null map is allowed; like an empty map, it sends only the common fields.
        if (para != null) {
            for (Map.Entry<String, String> entry : para.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Caller pairs are added after the common fields, in the map's iteration order, so
                // a HashMap gives no fixed order of fields.
                postFormBuilder.addParams(key, value);
            }
        }

        // build() turns the builder into a request call, and execute(callback) starts it. Nothing
        // is returned, so both success and failure reach the caller only through callback.
        postFormBuilder.build().execute(callback);

    }

    /**
     * 从服务器添加公用参数并且使用get方式请求网络
     *
     * @param mContext
     * @param url      请求地址
     * @param para     非公用参数集合
     * @param callback
     */
    public static void getDataFromServerByGet(Context mContext, String url,
                                              Map<String, String> para, Callback callback) {

        // Adds the same seven common fields as the POST version, but as GET parameters for the url
        // rather than as a form body.
        GetBuilder getBuilder = OkHttpUtils.get()
                .url(url)
                .addParams("Version",
                        AppUtils.getInstance(mContext).getVersion())
                .addParams("AppId", "YOUR_APP_ID")
                .addParams("AppSecret", "YOUR_APP_SECRET")
                .addParams("DevSysInfo",
                        AppUtils.getInstance(mContext).getDevSysInfo())
                .addParams("DevTypeInfo",
                        AppUtils.getInstance(mContext).getDevTypeInfo())
                .addParams("IMEI", AppUtils.getInstance(mContext).getIMEL())
                .addParams("DevIdentity",
                        SPUtils.newIntance(mContext).getDevIdentity())

                ;

        // A null map is allowed and sends only the common fields.
        if (para != null) {
            for (Map.Entry<String, String> entry : para.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                getBuilder.addParams(key, value);
            }
        }

        // As with the POST version, the result reaches the caller only through callback.
        getBuilder.build().execute(callback);

    }

    /**
     * 使用get方式请求网络
     *
     * @param mContext
     * @param url      请求地址
     * @param callback
     */
    public static void getDataFromServerByGet(Context mContext,
                                              String url, Callback callback) {
        // Sends url exactly as given, with none of the common fields, so any endpoint that needs
        // them must go through the map-taking overload.
        OkHttpUtils.get().url(url).build().execute(callback);
    }

    /**
     * @param mContext
     * @param url      请求地址
     * @param headKey  头key
     * @param headValue   头Value
     * @param callback
     */
    public static void getDataFromServerByGet(Context mContext,
                                              String url, String headKey, String headValue, Callback callback) {
        // Adds one header and none of the common fields. headKey and headValue go straight to the
        // builder, so the caller sets both the header's name and its value.
        OkHttpUtils.get().addHeader(headKey, headValue).url(url).build()
                .execute(callback);
    }
}
