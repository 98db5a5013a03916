/*
 * Public-field holder for a single comment response: Code, Msg and one DataOrderBean with the
 * comment text, author, product and SKU ids, a star rating as a double and a list of image
 * strings.
 */
package cn.dranora.qianxiaomall.entity;

import java.util.List;

public class CommentDetail {

    public int Code;
    public String Msg;
    public DataOrderBean Data;

    public static class DataOrderBean {

        public int ID;
        public String Title;
        public String Content;
        public String UserName;
        public String UserAvatar;
        public int ProductID;
        public int SkuID;
        public String ImgUrl;
        public int CommentType;
        public String CreateTime;
        public String SpecText;
        public double Star;
        public List<String> ImageList;
    }
}
