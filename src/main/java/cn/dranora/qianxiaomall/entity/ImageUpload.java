/*
 * The result of an image upload, keeping only the returned URL.
 */
package cn.dranora.qianxiaomall.entity;

/**
 * 上传后的图片，字段名与JSON键一致。
 */
public class ImageUpload extends BaseEntity {
    private String Url;//图片地址

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
