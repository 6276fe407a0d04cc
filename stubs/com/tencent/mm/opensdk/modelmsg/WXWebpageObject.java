// Stand-in for the WeChat open SDK (no machine here has WeChat): a shared web page.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
