// Stand-in for UnionPay's unified pay plugin (com.chinaums.pppay): one payment request.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    /** "01" WeChat, "04" Alipay. */
    public String payChannel;
    public String payData;
}
