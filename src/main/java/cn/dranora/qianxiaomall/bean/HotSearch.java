/*
 * Plain holder for a title, a search count and an id.
 */
package cn.dranora.qianxiaomall.bean;

public class HotSearch {
	public String title;
	public int searchNumber;
	public int id;
}
