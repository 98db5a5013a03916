/*
 * One province, city or county in the address picker. The setters let the picker fill it field by
 * field.
 */
package cn.dranora.qianxiaomall.entity;

/**
 * 省、市或区县，选择地址时由接口返回的 JSON 逐项填入。
 */
public class City extends BaseEntity {

    private String id;
    private String name;
    /**
     * 大于0时表示该省只有一个市（直辖市），直接按此id加载区县。
     */
    private int SingleNodeCityID;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Zero or below means the normal path, where the province's cities are listed first.
     */
    public int getSingleNodeCityID() {
        return SingleNodeCityID;
    }

    public void setSingleNodeCityID(int singleNodeCityID) {
        SingleNodeCityID = singleNodeCityID;
    }
}
