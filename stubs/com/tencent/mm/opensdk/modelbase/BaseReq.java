// Stand-in for the WeChat open SDK (no machine here has WeChat): a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
