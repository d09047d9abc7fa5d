/*
 * Opens a mini program page from the app through the WeChat OpenSDK. Each call creates and
 * registers an API object with the app ID, then sends a launch request for the release build.
 */
package android.fly.com.flystation.util;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiChatUtils {

    /**
     * 启动小程序
     * @param context
     * @param path 对应小程序的页面
     */
    public static void startFlyMini(Context context, String path){
        String appId = "YOUR_WECHAT_APP_ID"; // 填应用AppId
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
         // 若需要跳转到特定页面
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        // The boolean that sendReq returns is discarded, so a launch that fails to start is not
        // reported to the caller.
        api.sendReq(req);
    }

    /**
     * Delegates with an empty page path.
     */
    public static void startFlyMini(Context context){
        WeiChatUtils.startFlyMini(context,"");
    }
}
