/*
 * Plain holder for an image URL, a link URL and a title.
 */
package cn.dranora.qianxiaomall.bean;

public class Banner {
	public String imgUrl;
	public String linkUrl;
	public String title;
}
