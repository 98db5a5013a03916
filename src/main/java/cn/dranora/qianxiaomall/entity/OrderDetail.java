/*
 * Models a single order with receiver, address, payment, express and amount fields, plus its line
 * items under OrderItems. Code and Msg sit beside Data, which here holds one order rather than a
 * list. Many fields match Order's nested types name for name, but the item list is called
 * OrderItems here and OrdersItems in Order, so the two don't share that key.
 */
package cn.dranora.qianxiaomall.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Like Order, it declares no serialVersionUID, and its nested classes implement Serializable so
 * the whole object graph can be serialized.
 */
public class OrderDetail implements Serializable {

    public int Code;
    public String Msg;
    public DataOrderBean Data;



    public static class DataOrderBean implements Serializable{

        public int ID;
        public String OrderCode;
        public String Reciever;
        public String RecieverPhone;
        public double PayableAmount;
        public double VoucherAmount;
        public double ConsumeTotalPointsAmount;
        public int ConsumeTotalPoints;
        public double TotalAmount;
        public double ExpressFee;
        public String PaymentName;
        public int PaymentStatus;
        public String ExpressCode;
        public String ExpressNO;
        public String ExpressName;
        public String ExpressTime;
        public int Status;
        public String CreateTime;
        public String CountyName;
        public String ProvinceName;
        public String CityName;
        public String Address;
        public int PaymentID;

        public int PreSaleOrderID;
        public String PreSaleOrderCode;
        public int ExpressID;
        public double PreSaleAmount;
        public String PaymentTime;

        public List<OrderItemsOrderBean> OrderItems;

        public static class OrderItemsOrderBean implements Serializable{

            public int ID;
            public int ProductID;
            public String ProductTitle;
            public int SkuID;
            public String SpecText;
            public double MarketPrice;
            public double SalePrice;
            public double TotalPrice;
            public int MaxConsumePoints;
            public int Quantity;
            public int ReturnStatus;
            public int CommentStatus;
            public String ImgUrl;
            public int Source;


        }
    }
}
