/*
 * Singleton that takes message lists announced on the push bus, filters them and hands each new
 * message to a download chain, tracking which ones are in flight. The bus handler runs on the
 * shared looper and calls dispatchMessages, which filters the list and posts a
 * BackgroundFilterTask to the result handler. That task records each message in pendingMessages
 * and dispatches it, and the result handler removes it again when the chain reports success or
 * failure. Construction order matters, because the chain must exist before initResultHandler
 * attaches to it. destroy() sets the destroyed flag that the handlers check and drops the bus
 * registration.
 */
package com.talteren.onepunch.push.message;

import android.content.Context;
import android.os.Handler;

import com.talteren.onepunch.push.PushConstants.ErrorCodes;
import com.talteren.onepunch.push.data.MessageInfo;
import com.talteren.onepunch.push.data.filter.MessageFilter;
import com.talteren.onepunch.push.data.filter.SystemOperateFilter;
import com.talteren.onepunch.push.strategy.PushDispatcher;
import com.talteren.onepunch.push.strategy.PushHandler;
import com.talteren.onepunch.push.c.LooperThreadHolder;
import com.talteren.onepunch.push.PushManager;

import java.util.ArrayList;

public class BackgroundMessageHandler {

    /**
     * handler实例
     */
    private static BackgroundMessageHandler instance = null;

    /**
     * 消息分发器
     */
    PushHandler downloadChain = null;

    private final boolean enabled = false;

    /**
     * 标签
     */
    private final String tag = "PushMessageBackgroundHandler";

    /**
     * 处理结果回调
     */
    private Handler resultHandler = null;

    /**
     * 总线消息
     */
    private Handler busHandler = null;

    /**
     * 已销毁
     */
    boolean destroyed = false;

    /**
     * 消息过滤器
     */
    private MessageFilter<MessageInfo> messageFilter = null;

    /**
     * 上下文
     */
    Context context = null;

    /**
     * 待后台操作的消息列表
     */
    ArrayList<MessageInfo> pendingMessages = null;

    /**
     * 私有构造方法,单例模式
     *
     * @param context 上下文
     */
    private BackgroundMessageHandler(Context context) {
        // The chain is fetched first because initResultHandler calls attachHandler on it, which
        // needs a non-null chain.
        this.context = context;
        // 获取消息分发器
        downloadChain = PushDispatcher.getDownloadChain(context);
        // 初始化消息过滤器
        initMessageFilter();
        // 初始化消息回调处理
        initResultHandler();
        // 初始化消息总线
        initBusHandler();
        // 初始化缓存队列
        pendingMessages = new ArrayList<>();
    }

    /**
     * Only the first caller's context is kept; later calls return the same instance whatever
     * context they pass, until release() clears it.
     */
    public static synchronized BackgroundMessageHandler getInstance(Context context) {
        if (instance == null) {
            instance = new BackgroundMessageHandler(context);
        }
        return instance;
    }

    /**
     * 初始化消息过滤器
     */
    private void initMessageFilter() {
        messageFilter = new SystemOperateFilter(context);
    }

    /**
     * 初始化结果处理方法
     */
    private void initResultHandler() {
        // Built with no looper argument, so it runs on the looper of the thread that first calls
        // getInstance, and that thread must have one; filter tasks and chain results both run
        // there.
        resultHandler = new BackgroundResultHandler(this);
        downloadChain.attachHandler(resultHandler);
    }

    /**
     * 初始化消息总线
     */
    private void initBusHandler() {
        // The bus handler uses the shared looper from LooperThreadHolder, not the result handler's
        // thread.
        busHandler = new BackgroundBusHandler(this, LooperThreadHolder.getInstance().getLooper());
        PushManager pushManager = PushManager.getInstance(context);
        pushManager.registerHandlerForWhat(ErrorCodes.MESSAGE_HANDLED, busHandler);
        pushManager.registerHandlerForWhat(ErrorCodes.MESSAGES_LOADED, busHandler);
    }

    /**
     * 检查处理所有消息
     *
     * @param allMessage 所有消息
     */
    void dispatchMessages(ArrayList<MessageInfo> allMessage) {
        // After destroy() the result handler is null, so bus events that arrive late stop here.
        if (resultHandler == null || downloadChain == null || allMessage == null) {
            return;
        }
        // A missing filter or a null filter result ends processing; an empty list still posts a
        // task that does nothing.
        ArrayList<MessageInfo> filterations = (messageFilter == null) ? null : messageFilter.filter(allMessage);
        if (filterations == null) {
            return;
        }
        BackgroundFilterTask checkTask = new BackgroundFilterTask(this, filterations);
        // Posting moves the pending-list work onto the result handler's thread, so the filter task
        // and BackgroundResultHandler read and change pendingMessages on the same thread.
        resultHandler.post(checkTask);
    }

    /**
     * 加入待处理列表
     *
     * @param message 消息
     * @return true：加入成功，false：加入失败，说明当前正在请求中
     */
    boolean addPendingMessage(MessageInfo message) {
        if (message == null || pendingMessages == null) {
            return false;
        }
        // Duplicates are judged by getId() alone. For example, if id 7 is pending and a list with
        // ids 7 and 8 arrives, only 8 is added and dispatched, and 7 waits for its result to clear
        // it.
        for (MessageInfo request : pendingMessages) {
            if (request == null) {
                continue;
            }
            if (request.getId() == message.getId()) {
                return false;
            }
        }
        pendingMessages.add(message);
        return true;
    }

    /**
     * 销毁
     */
    public void destroy() {
        // The flag is set first so that handlers already holding a queued message skip it.
        destroyed = true;
        PushManager pushManager = PushManager.getInstance(context);
        // Unregistering still needs the context, so it happens before context is cleared.
        pushManager.unregisterHandler(busHandler);
        busHandler = null;
        resultHandler = null;
        context = null;
    }

    /**
     * 释放资源
     */
    public static synchronized void release() {
        // The instance is destroyed before the reference is dropped, so the next getInstance
        // builds and registers a fresh one.
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
    }
}
