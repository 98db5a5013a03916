/*
 * Holds a response with a code, a message and one user record carrying a token, profile and
 * contact fields, an account balance held as a double and an integer points count.
 */
package cn.dranora.qianxiaomall.bean;

public class ThirdLogin {

    public int Code;
    public String Msg;
    public DataOrderBean Data;

    public static class DataOrderBean {

        public String Token;
        public String UserCode;
        public String NickName;
        public String UserName;
        public int Sex;
        public String Avatar;
        public String QQ;
        public String WeChat;
        public String Phone;
        public String BirthDate;
        public String CardNO;
        public String Schools;
        public int UserID;
        public int ChildNumber;
        public String SingleSignOn;
        public double AccountBalance;
        public int AccountPoints;
    }
}
