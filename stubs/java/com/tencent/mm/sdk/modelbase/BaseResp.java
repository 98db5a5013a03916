/*
 * Stand-in for the WeChat SDK's response base type. errCode 0 is success, -2 is cancelled by the
 * user.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}
