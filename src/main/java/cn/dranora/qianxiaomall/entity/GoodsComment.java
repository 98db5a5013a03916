/*
 * One comment record, shared by the goods, teacher and own-comment lists. It holds the text, an
 * int star level, optional pictures, and a reply that Status marks.
 */
package cn.dranora.qianxiaomall.entity;

import java.util.List;

/**
 * 商品评价（也用于业务员评价、我的评价），字段名与JSON键一致。
 */
public class GoodsComment extends BaseEntity {
    private int ID;
    private String ProductTitle;//商品名字
    private String ImgUrl;//商品图
    private String UserName;
    private String UserAvatar;
    private String Content;
    private String CreateTime;
    private int Star;//星级
    /**
     * Can be null when there are no images, and TeacherCommentAdapter checks for that.
     */
    private List<Ppt> ImageList;//评价图片
    private int Status;//1为已回复
    private String ResultUser;//回复人
    private String ResultContent;//回复内容

    public int getID() {
        return ID;
    }

    public String getProductTitle() {
        return ProductTitle;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getUserName() {
        return UserName;
    }

    public String getUserAvatar() {
        return UserAvatar;
    }

    public String getContent() {
        return Content;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    /**
     * An int level that is passed to StarView unchanged.
     */
    public int getStar() {
        return Star;
    }

    public List<Ppt> getImageList() {
        return ImageList;
    }

    public int getStatus() {
        return Status;
    }

    public String getResultUser() {
        return ResultUser;
    }

    public String getResultContent() {
        return ResultContent;
    }
}
