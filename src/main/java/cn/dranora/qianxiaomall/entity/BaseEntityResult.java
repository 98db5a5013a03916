/*
 * Generic response type holding a payload of type T in the package-private Data field.
 */
package cn.dranora.qianxiaomall.entity;

public class BaseEntityResult<T> extends BaseResult{
	T Data;

}
