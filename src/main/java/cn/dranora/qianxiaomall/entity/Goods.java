/*
 * Product entity whose fields cover list data plus the detail-page data grouped below; ShareDialog
 * reads its title, share URL, abstract and image URL. Each private field has a plain getter and
 * setter. Gson fills the fields by exact field name, so names such as SaleNuber and Abstract must
 * stay as spelled to keep matching their keys.
 */
package cn.dranora.qianxiaomall.entity;

import java.util.List;

public class Goods extends BaseEntity {

    /**
     * ID, SkuID and CategoryID are strings, not numbers, so comparisons must use equals.
     */
    private String ID;//商品id
    private String Title;//商品名字
    private String Subtitle;//副标题
    private String Promotion;//促销语
    private String ImgUrl;//商品图
    /**
     * IsRecommend, IsFreeShipping and IsCollect are int flags rather than booleans; nothing here
     * gives meaning to particular values.
     */
    private int IsRecommend;//是否推荐
    private int SaleNuber;//商品销售数量
    //商品详情页
    private String SkuID;
    private String SpecText;//规格文本
    /**
     * All three prices are doubles, so arithmetic on them can show binary rounding; for example,
     * 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double MarketPrice;//原价
    private double SalePrice;//现价
    private double VIPPrice;//会员价
    private int IsFreeShipping;//是否免运费
    private int Source;//产品来源
    /**
     * ImageList and the two nested lists stay null when the JSON omits them, so callers must check
     * before iterating.
     */
    private List<String> ImageList;//图片集合

    private int IsCollect;// 是否收藏
    private String Abstract;//摘要
    private String ShareUrl;//分享连接

    private int CommentNumber;//评价数量
    private String ContentUrl;//商品详情链接

    /**
     * Each GoodsSku carries its own prices and points fields alongside the product-level ones
     * here.
     */
    private List<GoodsSku> SkuList;//库存列表
    private List<GoodsSpec> SpecList;//规格列表

    /**
     * Same name as GoodsSku's point limit, but this one sits on the product as a whole.
     */
    private int MaxConsumePoints;//最大使用积分
    private String CategoryID;//分类id

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSubtitle() {
        return Subtitle;
    }

    public void setSubtitle(String subtitle) {
        Subtitle = subtitle;
    }

    public String getPromotion() {
        return Promotion;
    }

    public void setPromotion(String promotion) {
        Promotion = promotion;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public int getIsRecommend() {
        return IsRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        IsRecommend = isRecommend;
    }

    /**
     * Accessor names follow the SaleNuber field spelling, so callers use getSaleNuber.
     */
    public int getSaleNuber() {
        return SaleNuber;
    }

    public void setSaleNuber(int saleNuber) {
        SaleNuber = saleNuber;
    }

    public int getIsFreeShipping() {
        return IsFreeShipping;
    }

    public void setIsFreeShipping(int isFreeShipping) {
        IsFreeShipping = isFreeShipping;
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

    public int getSource() {
        return Source;
    }

    public void setSource(int source) {
        Source = source;
    }

    public List<String> getImageList() {
        return ImageList;
    }

    public void setImageList(List<String> imageList) {
        ImageList = imageList;
    }

    public int getIsCollect() {
        return IsCollect;
    }

    public void setIsCollect(int isCollect) {
        IsCollect = isCollect;
    }

    public String getAbstract() {
        return Abstract;
    }

    /**
     * The parameter is named anAbstract because abstract is a Java keyword.
     */
    public void setAbstract(String anAbstract) {
        Abstract = anAbstract;
    }

    /**
     * Returns the link that ShareDialog passes on as the shared URL.
     */
    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public int getCommentNumber() {
        return CommentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        CommentNumber = commentNumber;
    }

    public String getContentUrl() {
        return ContentUrl;
    }

    public void setContentUrl(String contentUrl) {
        ContentUrl = contentUrl;
    }

    public List<GoodsSku> getSkuList() {
        return SkuList;
    }

    public void setSkuList(List<GoodsSku> skuList) {
        SkuList = skuList;
    }

    public List<GoodsSpec> getSpecList() {
        return SpecList;
    }

    public void setSpecList(List<GoodsSpec> specList) {
        SpecList = specList;
    }

    public int getMaxConsumePoints() {
        return MaxConsumePoints;
    }

    public void setMaxConsumePoints(int maxConsumePoints) {
        MaxConsumePoints = maxConsumePoints;
    }

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }
}
