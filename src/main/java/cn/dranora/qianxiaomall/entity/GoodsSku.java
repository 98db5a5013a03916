/*
 * One SKU of a product, holding its own stock, three prices, point limits and pre-sale settings.
 * Fields follow the same getter-and-setter pattern as Goods and take their values from identically
 * named JSON keys.
 */
package cn.dranora.qianxiaomall.entity;

public class GoodsSku extends BaseEntity{

    /**
     * ID is a string, as in Goods, so compare it with equals.
     */
    private String ID;//skuID
    private String ProductNO;//产品编号
    private String ImgUrl;//商品图
    /**
     * SpecIDs is one string, not a list, so callers must split or match it themselves.
     */
    private String SpecIDs;//规格id集合

    private String SpecText;//规格文本
    /**
     * Stock is a String, so numeric checks need parsing, and a missing or non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    private String Stock;//商品库存量
    /**
     * Prices are doubles, with the same rounding caveat as in Goods.
     */
    private double MarketPrice;//原价
    private double SalePrice;//现价
    private double VIPPrice;//会员价

    private int MaxConsumePoints;//最大使用积分

    private int GivePoints;

    /**
     * A money amount stored as a double, next to the integer point limit above.
     */
    private double MaxConsumePointsDeductibleAmount;
    /**
     * IsFullPointsExchange and IsPreSale are int flags, not booleans, and default to 0 when the
     * JSON omits them.
     */
    private int IsFullPointsExchange;//是否允许全部使用积分兑换

    //预售商品特有参数
    private int IsPreSale;//是否预售
    /**
     * Deposit amount as a double, defaulting to 0.0 when absent.
     */
    private double PreSaleDepositAmount;//预售定金


    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getProductNO() {
        return ProductNO;
    }

    public void setProductNO(String productNO) {
        ProductNO = productNO;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getSpecIDs() {
        return SpecIDs;
    }

    public void setSpecIDs(String specIDs) {
        SpecIDs = specIDs;
    }

    public String getSpecText() {
        return SpecText;
    }

    public void setSpecText(String specText) {
        SpecText = specText;
    }

    public String getStock() {
        return Stock;
    }

    public void setStock(String stock) {
        Stock = stock;
    }

    public double getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        MarketPrice = marketPrice;
    }

    public double getSalePrice() {
        return SalePrice;
    }

    public void setSalePrice(double salePrice) {
        SalePrice = salePrice;
    }

    public double getVIPPrice() {
        return VIPPrice;
    }

    public void setVIPPrice(double VIPPrice) {
        this.VIPPrice = VIPPrice;
    }

    public int getMaxConsumePoints() {
        return MaxConsumePoints;
    }

    public void setMaxConsumePoints(int maxConsumePoints) {
        MaxConsumePoints = maxConsumePoints;
    }

    public int getGivePoints() {
        return GivePoints;
    }

    public void setGivePoints(int givePoints) {
        GivePoints = givePoints;
    }

    public int getIsPreSale() {
        return IsPreSale;
    }

    public void setIsPreSale(int isPreSale) {
        IsPreSale = isPreSale;
    }

    public double getPreSaleDepositAmount() {
        return PreSaleDepositAmount;
    }

    public void setPreSaleDepositAmount(double preSaleDepositAmount) {
        PreSaleDepositAmount = preSaleDepositAmount;
    }

    public int getIsFullPointsExchange() {
        return IsFullPointsExchange;
    }

    public void setIsFullPointsExchange(int isFullPointsExchange) {
        IsFullPointsExchange = isFullPointsExchange;
    }

    public double getMaxConsumePointsDeductibleAmount() {
        return MaxConsumePointsDeductibleAmount;
    }

    public void setMaxConsumePointsDeductibleAmount(double maxConsumePointsDeductibleAmount) {
        MaxConsumePointsDeductibleAmount = maxConsumePointsDeductibleAmount;
    }
}
