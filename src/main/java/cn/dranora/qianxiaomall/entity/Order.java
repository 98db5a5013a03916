/*
 * Models the order list reply that AllOrderFragment parses with Gson: Code and Msg, then Data as a
 * list of orders, each with its own list of line items. Gson matches JSON keys to these public
 * field names exactly as spelled, capitals included, so renaming a field leaves it at 0 or null
 * after parsing.
 */
package cn.dranora.qianxiaomall.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and a
 * field change makes older serialized copies fail to load.
 */
public class Order implements Serializable {

    public int Code;
    public String Msg;
    public List<DataOrderBean> Data;

    /**
     * The nested classes also implement Serializable, because serializing an Order writes every
     * object reachable through its Data list.
     */
    public static class DataOrderBean implements Serializable{

        public int ID;
        public String OrderCode;
        public int Status;
        public int TotalQuantity;
        public int PaymentStatus;
        public String PaymentTime;
        public double TotalAmount;
        public double ConsumeTotalPointsAmount;
        public int ConsumeTotalPoints;
        public double VoucherAmount;
        public double ExpressFee;
        public double PayableAmount;
        public double PreSaleAmount;
        public String PreSaleOrderCode;
        public int PreSaleOrderID;
        public int PaymentID;
        public String PaymentName;
        public int ExpressID;
        public String ExpressCode;
        public String ExpressName;
        public String ExpressNO;
        public String ExpressTime;
        public String CreateTime;
        public List<OrdersItemsOrderBean> OrdersItems;

        public static class OrdersItemsOrderBean implements Serializable{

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
            public int Source;
        }


    }
}
