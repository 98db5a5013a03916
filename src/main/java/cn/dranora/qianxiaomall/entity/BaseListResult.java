/*
 * Adds a typed list payload to the shared Code and Msg fields.
 */
package cn.dranora.qianxiaomall.entity;

import java.util.List;

/**
 * Data 为列表的通用返回结果。
 */
public class BaseListResult<T> extends BaseResult {
    private static final long serialVersionUID = 1L;

    private List<T> Data;

    public List<T> getData() {
        return Data;
    }
}
