/*
 * Category node that can hold products, brands and child categories, forming a tree through
 * Children. Fields use getters and setters and map to JSON keys by name. isSelected is the one
 * boolean field and the one lowercase name.
 */
package cn.dranora.qianxiaomall.entity;

import java.util.List;

public class GoodsCategory extends BaseEntity {
    private String ID;
    private String CategoryTitle;
    /**
     * ImgUrl and Icon are separate string fields with separate accessors.
     */
    private String ImgUrl;//icon
    private String Icon;
    private String BannerUrl;//广告图
    private String LinkUrl;//链接地址
    private int Source;
    private String SpecialID;
    /**
     * Its accessors are isSelected and setSelected, the usual boolean bean pattern; it defaults to
     * false when the JSON lacks the key.
     */
    private boolean isSelected;

    private List<Goods> ProductList;//商品列表
    /**
     * Each child is itself a GoodsCategory, so walking the tree needs recursion or a queue. The
     * list is null when the JSON omits it, so check it before descending.
     */
    private List<GoodsCategory> Children;//子类目

    /**
     * GoodsBank entries, the same type that GoodsBankListResult returns.
     */
    private List<GoodsBank> BrandList;//品牌

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCategoryTitle() {
        return CategoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        CategoryTitle = categoryTitle;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public List<Goods> getProductList() {
        return ProductList;
    }

    public void setProductList(List<Goods> productList) {
        ProductList = productList;
    }

    public int getSource() {
        return Source;
    }

    public void setSource(int source) {
        Source = source;
    }

    public List<GoodsCategory> getChildren() {
        return Children;
    }

    public void setChildren(List<GoodsCategory> children) {
        Children = children;
    }

    public List<GoodsBank> getBrandList() {
        return BrandList;
    }

    public void setBrandList(List<GoodsBank> brandList) {
        BrandList = brandList;
    }

    public String getBannerUrl() {
        return BannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        BannerUrl = bannerUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public String getSpecialID() {
        return SpecialID;
    }

    public void setSpecialID(String specialID) {
        SpecialID = specialID;
    }
}
