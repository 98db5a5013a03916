/*
 * Public-field holder for a response: Code, Msg and a list of DataOrderBean records, each
 * describing one ordered product line with its service type and status.
 */
package cn.dranora.qianxiaomall.entity;

import java.util.List;

public class ApplyProgress {

    public int Code;
    public String Msg;
    public List<DataOrderBean> Data;

    public static class DataOrderBean {

        public int ID;
        public String OrderCode;
        public String CreateTime;
        public int ProductID;
        public String ProductTitle;
        public int SkuID;
        public String SpecText;
        public String ImgUrl;
        public int ServiceType;
        public int Status;
        public String Remark;
    }
}
