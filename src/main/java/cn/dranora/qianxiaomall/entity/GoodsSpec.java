/*
 * A spec name node whose ChildList holds value nodes of the same type, so one class covers both
 * levels.
 */
package cn.dranora.qianxiaomall.entity;

import java.util.List;

/**
 * 商品规格，ChildList为其下的规格值，字段名与JSON键一致。
 */
public class GoodsSpec extends BaseEntity {
    private String ID;
    private String Title;
    private List<GoodsSpec> ChildList;

    public String getID() {
        return ID;
    }

    public String getTitle() {
        return Title;
    }

    public List<GoodsSpec> getChildList() {
        return ChildList;
    }
}
