/*
 * One teacher record. The profile fields are read-only, while the like flag and the like and
 * comment counts have setters so a page can update them in place.
 */
package cn.dranora.qianxiaomall.entity;

/**
 * 业务员（老师），字段名与JSON键一致。
 */
public class Salesman extends BaseEntity {
    private String ID;
    private String SaleName;//名字
    private String Avatar;//头像
    private String Abstract;//简介
    /**
     * The tags are separated by commas, so splitting on commas gives the list.
     */
    private String Tags;//标签，逗号分隔
    /**
     * A double score, which QueryTeacherResultAdapter truncates to an int level.
     */
    private double Star;//评分
    private int IsLike;//1为已点赞
    private int LikeNumber;//点赞数
    private int CommentNumber;//评论数

    public String getID() {
        return ID;
    }

    public String getSaleName() {
        return SaleName;
    }

    public String getAvatar() {
        return Avatar;
    }

    public String getAbstract() {
        return Abstract;
    }

    public String getTags() {
        return Tags;
    }

    public double getStar() {
        return Star;
    }

    public int getIsLike() {
        return IsLike;
    }

    public void setIsLike(int isLike) {
        IsLike = isLike;
    }

    public int getLikeNumber() {
        return LikeNumber;
    }

    public void setLikeNumber(int likeNumber) {
        LikeNumber = likeNumber;
    }

    public int getCommentNumber() {
        return CommentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        CommentNumber = commentNumber;
    }
}
