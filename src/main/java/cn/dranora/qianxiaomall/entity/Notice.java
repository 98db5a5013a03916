/*
 * One notice or headline item. IsRead controls the unread dot in MallTopNewsAdapter.
 */
package cn.dranora.qianxiaomall.entity;

/**
 * 消息通知、商城头条，字段名与JSON键一致。
 */
public class Notice extends BaseEntity {
    private String Title;
    private String Url;//详情链接
    private String CreateTime;
    private int IsRead;//1为已读

    public String getTitle() {
        return Title;
    }

    public String getUrl() {
        return Url;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public int getIsRead() {
        return IsRead;
    }

    /**
     * Lets a page mark an item read locally, so the next redraw hides its dot.
     */
    public void setIsRead(int isRead) {
        IsRead = isRead;
    }
}
