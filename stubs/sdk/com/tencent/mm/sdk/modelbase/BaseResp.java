// Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk, served by no registry): the WeChat app's answer, 0 paid, -2 user cancelled.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;
}
