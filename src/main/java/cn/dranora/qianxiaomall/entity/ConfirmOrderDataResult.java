/*
 * Response type whose Data field carries one ConfirmOrderData beside the fields inherited from
 * BaseResult.
 */
package cn.dranora.qianxiaomall.entity;

public class ConfirmOrderDataResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    private ConfirmOrderData Data;

    public ConfirmOrderData getData() {
        return Data;
    }

    public void setData(ConfirmOrderData data) {
        Data = data;
    }

}
