/*
 * Builds and holds the two handler chains as lazily created statics. The intent chain runs
 * MainActivityHandler, ShowMainHandler, FloatWindowHandler and then IntentHandler; the download
 * chain runs UserInfoHandler, BackgroundUpdateStrategy and then UserInfoRefreshHandler. Each chain
 * keeps the context of the first caller that built it, and dispatchMessage sends messages only
 * through the intent chain.
 */
package com.talteren.onepunch.push.strategy;

import android.content.Context;

import com.talteren.onepunch.push.data.MessageInfo;

public class PushDispatcher {

    private static PushHandler intentChain;
    private static PushHandler downloadChain;

    /**
     * 分发消息到对应的处理器
     */
    public static boolean dispatchMessage(Context context, MessageInfo messageInfo) {
        return getIntentChain(context).dispatch(messageInfo);
    }

    /**
     * 获取界面跳转处理链
     */
    public static PushHandler getIntentChain(Context context) {
        // Each chain locks on its own class object, so the two chains can be built at the same
        // time, but each is built only once.
        synchronized (IntentHandler.class) {
            if (intentChain == null) {
                IntentHandler intentHandler = new IntentHandler(context);
                FloatWindowHandler floatWindowHandler = new FloatWindowHandler(context);
                MainActivityHandler mainActivityHandler = new MainActivityHandler(context);
                // operate 8 (show the main screen) is taken right after the main-screen handler
                ShowMainHandler showMainHandler = new ShowMainHandler(context);

                floatWindowHandler.setNextHandler(intentHandler);
                showMainHandler.setNextHandler(floatWindowHandler);
                mainActivityHandler.setNextHandler(showMainHandler);
                intentChain = mainActivityHandler;
            }
        }
        return intentChain;
    }

    /**
     * 获取下载处理链
     */
    public static PushHandler getDownloadChain(Context context) {
        synchronized (BackgroundUpdateStrategy.class) {
            if (downloadChain == null) {
                UserInfoHandler userInfoHandler = new UserInfoHandler(context);
                // Building this link registers its download-complete receiver at once, so the
                // broadcast listener exists from the first getDownloadChain call.
                BackgroundUpdateStrategy backgroundUpdateStrategy = new BackgroundUpdateStrategy(context);
                UserInfoRefreshHandler userInfoRefreshHandler =  new UserInfoRefreshHandler(context);

                userInfoHandler.setNextHandler(backgroundUpdateStrategy);
                backgroundUpdateStrategy.setNextHandler(userInfoRefreshHandler);
                downloadChain = userInfoHandler;
            }
        }

        return downloadChain;
    }
}
