/*
 * Holds one cart line: IDs kept as strings, title, spec text, image, market and sale price,
 * quantity, stock, points cap, free-shipping flag, a selection flag and a source code, each behind
 * a getter and setter. The setters store values unchecked, so nothing here keeps Quantity within
 * Stock or prices non-negative. Any such limit has to come from the calling code.
 */
package cn.dranora.qianxiaomall.entity;

/**
 * 购物车
 */
public class ShopCar extends BaseEntity{
    private String CartID;
    private String ProductID;
    private String ProductTitle;
    private String SkuID;
    private String SpecText;
    private String ImgUrl;
    private double MarketPrice;
    private double SalePrice;
    private int MaxConsumePoints;
    private int Quantity;
    private int Stock;
    private String CategoryID;
    private int IsFreeShipping;
    /**
     * Because the field is named isSelected, its accessors are isSelected() and setSelected()
     * rather than a get/set pair built on the field name.
     */
    private boolean isSelected;
    private int source;

    public String getCartID() {
        return CartID;
    }

    public void setCartID(String cartID) {
        CartID = cartID;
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

    public int getMaxConsumePoints() {
        return MaxConsumePoints;
    }

    public void setMaxConsumePoints(int maxConsumePoints) {
        MaxConsumePoints = maxConsumePoints;
    }

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    public int getStock() {
        return Stock;
    }

    public void setStock(int stock) {
        Stock = stock;
    }

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public int getIsFreeShipping() {
        return IsFreeShipping;
    }

    public void setIsFreeShipping(int isFreeShipping) {
        IsFreeShipping = isFreeShipping;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getSource() {
        return source;
    }

    /**
     * The parameter has the same name as the field, so this. is required. Without it the line
     * would assign the parameter to itself and the field would never change.
     */
    public void setSource(int source) {
        this.source = source;
    }
}
