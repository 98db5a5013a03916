/*
 * Models a reply of Code, Msg and a Data list of line items, each with prices, quantity, comment
 * status, GivePoints and a row_number. Unlike Order, neither class is Serializable, so writing one
 * with Java serialization throws NotSerializableException.
 */
package cn.dranora.qianxiaomall.entity;

import java.util.List;

public class WaitCommentOrder{

    public int Code;
    public String Msg;
    public List<DataOrderBean> Data;

    public static class DataOrderBean {

        public int ID;
        public int ProductID;
        public String ProductTitle;
        public int SkuID;
        public String SpecText;
        public int Quantity;
        public int ReturnStatus;
        public double MarketPrice;
        public double SalePrice;
        public double TotalPrice;
        public int MaxConsumePoints;
        public int CommentStatus;
        public String ImgUrl;
        public int GivePoints;

        public int row_number;
    }
}
