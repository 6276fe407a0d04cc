// Stand-in for the WeChat open SDK (no machine here has WeChat): the QR sign-in.
package com.tencent.mm.opensdk.diffdev;

public interface IDiffDevOAuth {
    boolean auth(String appId, String scope, String noncestr, String timestamp, String signature, OAuthListener listener);
}
