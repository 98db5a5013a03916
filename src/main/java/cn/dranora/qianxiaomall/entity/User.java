/*
 * The logged-in user's profile, balance, points, and pending counts for orders and coupons, read
 * from JSON and saved to a file as a serialized object.
 */
package cn.dranora.qianxiaomall.entity;

/**
 * 登录用户信息，由 MyApplication 序列化保存到文件，字段名与JSON键一致。
 */
public class User extends BaseEntity {
    /**
     * Fixed so a saved file can still be read back after the class is rebuilt, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String Token;//登录令牌
    private String SingleSignOn;//单点登录标识
    private String UserName;//姓名
    private String NickName;//昵称
    private int Sex;//0保密 1男 2女
    private String Avatar;//头像
    private String Phone;//手机号
    private String QQ;
    private String WeChat;//微信
    private String BirthDate;//生日
    private String CardNO;//会员卡号，非空即为会员
    private String Schools;//学校
    private double AccountBalance;//余额
    private int AccountPoints;//积分
    /**
     * None of the fields have setters, including these five counts, so updating any of them means
     * parsing a new User.
     */
    private int OrderWaitPayCount;//待付款数
    private int OrderWaitSendGoodsCount;//待发货数
    private int OrderWaitReceiveGoodsCount;//待收货数
    private int OrderWaitCommentCount;//待评价数
    private int VoucherWaitUseCount;//未使用优惠券数

    public String getToken() {
        return Token;
    }

    public String getSingleSignOn() {
        return SingleSignOn;
    }

    public String getUserName() {
        return UserName;
    }

    public String getNickName() {
        return NickName;
    }

    public int getSex() {
        return Sex;
    }

    public String getAvatar() {
        return Avatar;
    }

    public String getPhone() {
        return Phone;
    }

    public String getQQ() {
        return QQ;
    }

    public String getWeChat() {
        return WeChat;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public String getCardNO() {
        return CardNO;
    }

    public String getSchools() {
        return Schools;
    }

    public double getAccountBalance() {
        return AccountBalance;
    }

    public int getAccountPoints() {
        return AccountPoints;
    }

    public int getOrderWaitPayCount() {
        return OrderWaitPayCount;
    }

    public int getOrderWaitSendGoodsCount() {
        return OrderWaitSendGoodsCount;
    }

    public int getOrderWaitReceiveGoodsCount() {
        return OrderWaitReceiveGoodsCount;
    }

    public int getOrderWaitCommentCount() {
        return OrderWaitCommentCount;
    }

    public int getVoucherWaitUseCount() {
        return VoucherWaitUseCount;
    }
}
