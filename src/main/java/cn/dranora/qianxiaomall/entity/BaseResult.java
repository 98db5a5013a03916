/*
 * Carries the Code and Msg that every response shares.
 */
package cn.dranora.qianxiaomall.entity;

/**
 * 接口返回的公共部分：Code为0表示成功，否则Msg为失败提示。
 * parseToT 继承自 BaseEntity，子类直接用 XxxResult.parseToT(json, XxxResult.class)。
 */
public class BaseResult extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /**
     * Because this is a boxed Integer, a response without Code leaves it null rather than 0.
     */
    private Integer Code;
    private String Msg;

    public Integer getCode() {
        return Code;
    }

    public String getMsg() {
        return Msg;
    }
}
