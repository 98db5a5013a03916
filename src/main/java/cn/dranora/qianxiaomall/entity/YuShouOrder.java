/*
 * Holds one YuShouOrder entry: order ID and code as strings, three amounts, given points, the
 * product and SKU it covers, an IsOpenBuy flag and a Status, each behind a getter and setter. The
 * class computes nothing. TotalAmount, PayableAmount and FinalPayAmount are stored independently,
 * and no setter checks how they relate.
 */
package cn.dranora.qianxiaomall.entity;

/**
 * 预售商品订单
 */
public class YuShouOrder extends BaseEntity{

    /**
     * The IDs are strings here, so compare them with equals rather than ==.
     */
    private String ID;
    private String OrderCode;
    private double TotalAmount;
    private double PayableAmount;
    private double FinalPayAmount;
    private int TotalGivePoints;
    private String ProductID;
    private String ProductTitle;
    private String SkuID;
    private String SpecText;
    private String ImgUrl;
    /**
     * IsOpenBuy and Status are plain ints with no range check, and this class gives no meaning to
     * their values.
     */
    private int IsOpenBuy;
    private int Status;

    public String getID() {
        return ID;
    }

    /**
     * The parameter shares the field's name, so this.ID is required. Written as ID = ID, it would
     * assign the parameter to itself and leave the field null.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public double getPayableAmount() {
        return PayableAmount;
    }

    public void setPayableAmount(double payableAmount) {
        PayableAmount = payableAmount;
    }

    public double getFinalPayAmount() {
        return FinalPayAmount;
    }

    public void setFinalPayAmount(double finalPayAmount) {
        FinalPayAmount = finalPayAmount;
    }

    public int getTotalGivePoints() {
        return TotalGivePoints;
    }

    public void setTotalGivePoints(int totalGivePoints) {
        TotalGivePoints = totalGivePoints;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getProductTitle() {
        return ProductTitle;
    }

    public void setProductTitle(String productTitle) {
        ProductTitle = productTitle;
    }

    public String getSkuID() {
        return SkuID;
    }

    public void setSkuID(String skuID) {
        SkuID = skuID;
    }

    public String getSpecText() {
        return SpecText;
    }

    public void setSpecText(String specText) {
        SpecText = specText;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public int getIsOpenBuy() {
        return IsOpenBuy;
    }

    public void setIsOpenBuy(int isOpenBuy) {
        IsOpenBuy = isOpenBuy;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
