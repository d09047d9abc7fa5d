/*
 * WeChat SDK settings: a shared IWXAPI handle, null until assigned elsewhere, the app ID, and the
 * mini-program original ID under two names.
 */
package android.fly.com.flystation.constants;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WeiChatConstants {
    public static IWXAPI wechatAPI = null;
    public static final String wechatAppID = "YOUR_WECHAT_APP_ID";   //app APPID
    public static final String FLY_ORIGINAL_APP_ID = "YOUR_MINI_PROGRAM_ORIGINAL_ID";//小程序原始ID

    public static final String miniProgramOriginalAppID = FLY_ORIGINAL_APP_ID;
}
