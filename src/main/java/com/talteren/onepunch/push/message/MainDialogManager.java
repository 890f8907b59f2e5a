/*
 * Singleton that shows push messages as dialogs once the main screen can take them. Bus events go
 * to dispatchMessages, which filters with DismissOperateFilter and posts a MainDialogShowTask to
 * the result handler. The show task stores the list as pendingMessages and, when the main activity
 * is visible and resumed and the network is up, opens the dialogs and clears the list. The same
 * result handler is registered with MessageDispatcher, so a later event retries the stored list
 * after a delay.
 */
package com.talteren.onepunch.push.message;

import android.content.Context;
import android.os.Handler;

import com.talteren.onepunch.Constants;
import com.talteren.onepunch.MessageDispatcher;
import com.talteren.onepunch.push.PushConstants.ErrorCodes;
import com.talteren.onepunch.push.PushManager;
import com.talteren.onepunch.push.c.LooperThreadHolder;
import com.talteren.onepunch.push.data.MessageInfo;
import com.talteren.onepunch.push.data.filter.DismissOperateFilter;
import com.talteren.onepunch.push.data.filter.MessageFilter;

import java.util.ArrayList;

public class MainDialogManager {

    /**
     * handler实例
     */
    private static MainDialogManager instance = null;

    private final boolean enabled = false;

    /**
     * 标签
     */
    private final String tag = "PushMessageMainDialogHandler";

    /**
     * 事件处理及展现任务执行
     */
    Handler resultHandler = null;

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
     * 待展现的消息列表
     */
    ArrayList<MessageInfo> pendingMessages = null;

    /**
     * 私有构造方法,单例模式
     *
     * @param context 上下文
     */
    private MainDialogManager(Context context) {
        // Unlike the other managers, pendingMessages is not created here; it stays null until the
        // first show task sets it.
        this.context = context;
        // 初始化消息过滤器
        initMessageFilter();
        // 初始化消息回调处理
        initResultHandler();
        // 初始化消息总线
        initBusHandler();
    }

    /**
     * Only the first caller's context is kept until release() clears the instance.
     */
    public static synchronized MainDialogManager getInstance(Context context) {
        if (instance == null) {
            instance = new MainDialogManager(context);
        }
        return instance;
    }

    /**
     * 初始化消息过滤器
     */
    private void initMessageFilter() {
        messageFilter = new DismissOperateFilter();
    }

    /**
     * 初始化结果处理方法
     */
    private void initResultHandler() {
        // Runs on the looper of the thread that first calls getInstance, so show tasks, dispatcher
        // events and delayed retries share one thread along with pendingMessages.
        resultHandler = new MainDialogResultHandler(this);
        // Event 110000 from the app-wide dispatcher triggers a delayed retry of pending messages.
        MessageDispatcher.getInstance().registerForKey(Constants.MessageCodes.MSG_BASE, resultHandler);
    }

    /**
     * 初始化消息总线
     */
    private void initBusHandler() {
        // The bus handler uses the shared looper; its calls to dispatchMessages only post work
        // onto the result handler's thread.
        busHandler = new MainDialogBusHandler(this, LooperThreadHolder.getInstance().getLooper());
        PushManager pushManager = PushManager.getInstance(context);
        pushManager.registerHandlerForWhat(ErrorCodes.MESSAGES_LOADED, busHandler);
        pushManager.registerHandlerForWhat(ErrorCodes.MESSAGE_HANDLED, busHandler);
    }

    /**
     * 处理所有消息
     *
     * @param allMessage 所有消息
     */
    void dispatchMessages(ArrayList<MessageInfo> allMessage) {
        // A null list or a missing filter does not stop processing here; a task with a null list
        // is still posted, and it clears pendingMessages.
        if (resultHandler == null) {
            return;
        }
        ArrayList<MessageInfo> filterations = (allMessage == null || messageFilter == null) ? null : messageFilter.filter(allMessage);
        MainDialogShowTask showTask = new MainDialogShowTask(this, filterations);
        resultHandler.post(showTask);
    }

    /**
     * 销毁
     */
    public void destroy() {
        // The handler is removed from both the app-wide dispatcher and the push bus before the references are set
        // to null.
        destroyed = true;
        // Unregistering from the bus still needs the context, so context is cleared last.
        PushManager pushManager = PushManager.getInstance(context);
        pushManager.unregisterHandler(busHandler);
        busHandler = null;
        MessageDispatcher.getInstance().unregister(resultHandler);
        resultHandler = null;
        context = null;
    }

    /**
     * 释放资源
     */
    public static synchronized void release() {
        // The instance is destroyed before the reference is dropped, so a later getInstance
        // registers a new one.
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
    }
}
