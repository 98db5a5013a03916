/*
 * One brand from JSON plus two local fields. Only InitialLetter, which is filled after loading,
 * and isSelected, which the filter toggles, have setters. The server fields stay as parsed.
 */
package cn.dranora.qianxiaomall.entity;

/**
 * 商品品牌，字段名与JSON键一致。
 */
public class GoodsBank extends BaseEntity {
    private String ID;//品牌id
    private String BrandTitle;//品牌名
    private String ImgUrl;//品牌图
    private String InitialLetter;//品牌名首字母，本地按拼音算出
    private boolean isSelected;//筛选时本地的选中状态

    public String getID() {
        return ID;
    }

    public String getBrandTitle() {
        return BrandTitle;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getInitialLetter() {
        return InitialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        InitialLetter = initialLetter;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
