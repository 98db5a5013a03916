/*
 * Two public string fields, time and context, with no accessors.
 */
package cn.dranora.qianxiaomall.entity;

public class ExpressInfo {

    public String time;
    public String context;
}
