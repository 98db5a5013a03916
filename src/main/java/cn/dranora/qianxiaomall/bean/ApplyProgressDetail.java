/*
 * Holds a response with a status code, a message and one record describing an item, its status and
 * remarks, plus a list of steps, each carrying an id, a user name, a remark and a creation time.
 */
package cn.dranora.qianxiaomall.bean;

import java.util.List;

/**
 * 描述: 申请进度bean
 */
public class ApplyProgressDetail {

    public int Code;
    public String Msg;
    public DataOrderBean Data;


    public static class DataOrderBean {

        public int ID;
        public int ProductID;
        public String OrderCode;
        public String ProductTitle;
        public String SpecText;
        public int Status;
        public String ImgUrl;
        public String Remark;
        public String CreateTime;
        public int ServiceType;
        public int SkuID;
        public List<OrderReturnStepOrderBean> OrderReturnStep;

        public static class OrderReturnStepOrderBean {

            public int ID;
            public String UserName;
            public String Remark;
            public String CreateTime;
        }
    }
}
