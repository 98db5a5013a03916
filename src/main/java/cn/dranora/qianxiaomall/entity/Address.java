/*
 * Holds one delivery address parsed from JSON. It has the receiver and phone, ids and names for
 * province, city and county, a detailed line, and a default flag.
 */
package cn.dranora.qianxiaomall.entity;

/**
 * 收货地址，字段名与JSON键一致。
 */
public class Address extends BaseEntity {
    private String ID;
    private String Reciever;//收货人
    private String RecieverPhone;//收货人电话
    private String ProvinceID;
    private String ProvinceName;
    private String CityID;
    private String CityName;
    private String CountyID;
    private String CountyName;
    private String Address;//详细地址
    private int IsDefault;//1为默认地址

    public String getID() {
        return ID;
    }

    public String getReciever() {
        return Reciever;
    }

    public String getRecieverPhone() {
        return RecieverPhone;
    }

    public String getProvinceID() {
        return ProvinceID;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public String getCityID() {
        return CityID;
    }

    public String getCityName() {
        return CityName;
    }

    public String getCountyID() {
        return CountyID;
    }

    public String getCountyName() {
        return CountyName;
    }

    public String getAddress() {
        return Address;
    }

    public int getIsDefault() {
        return IsDefault;
    }

    /**
     * This is the only setter in the class, so the default flag is the only field that can change
     * after parsing.
     */
    public void setIsDefault(int isDefault) {
        IsDefault = isDefault;
    }
}
