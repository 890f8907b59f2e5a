/*
 * Singleton that fetches extra content for push messages over HTTP. Bus events reach
 * dispatchMessages, which filters the list with EmptyUrlFilter and posts a GetMessageTask to the
 * result handler. The task claims each message in pendingMessages and calls fetchMessageData. Its
 * Volley listeners then send HANDLE_OK or HANDLE_FAIL back to the result handler, where the
 * pending entry is released. The request queue, result handler and bus registration are set up in
 * the constructor and dropped by destroy().
 */
package com.talteren.onepunch.push.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.onepunch.base.net.JsonResultRequest;
import com.talteren.onepunch.base.net.VolleyQueues;
import com.talteren.onepunch.push.PushConstants.ErrorCodes;
import com.talteren.onepunch.push.PushManager;
import com.talteren.onepunch.push.c.LooperThreadHolder;
import com.talteren.onepunch.push.data.MessageInfo;
import com.talteren.onepunch.push.data.filter.EmptyUrlFilter;
import com.talteren.onepunch.push.data.filter.MessageFilter;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetMessageManager extends BaseApi {

    /**
     * handler实例
     */
    private static GetMessageManager instance = null;

    private final boolean enabled = false;

    /**
     * 标签
     */
    private final String tag = "PushMessageGetMessageHandler";

    /**
     * 处理结果回调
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
     * 待获取的消息列表
     */
    ArrayList<MessageInfo> pendingMessages = null;

    /**
     * 私有构造方法,单例模式
     *
     * @param context 上下文
     */
    private GetMessageManager(Context context) {
        // context and requestQueue are inherited fields; the queue must be set before any fetch
        // runs.
        this.context = context;
        requestQueue = VolleyQueues.getCachedQueue(context);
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
     * Only the first caller's context is kept; later calls return the existing instance until
     * releaseInstance() clears it.
     */
    public static synchronized GetMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new GetMessageManager(context);
        }
        return instance;
    }

    /**
     * 初始化消息过滤器
     */
    private void initMessageFilter() {
        messageFilter = new EmptyUrlFilter(context);
    }

    /**
     * 初始化结果处理方法
     */
    private void initResultHandler() {
        // Built with no looper argument, so it runs on the thread that first calls getInstance;
        // GetMessageTask and all result messages are handled there.
        resultHandler = new GetMessageResultHandler(this);
    }

    /**
     * 初始化消息总线
     */
    private void initBusHandler() {
        busHandler = new GetMessageBusHandler(this, LooperThreadHolder.getInstance().getLooper());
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
        // No download chain is involved here; after destroy() resultHandler is null, so events
        // stop at this check.
        if (allMessage == null || resultHandler == null) {
            return;
        }
        ArrayList<MessageInfo> filterations = (messageFilter == null) ? null : messageFilter.filter(allMessage);
        if (filterations == null) {
            return;
        }
        GetMessageTask checkTask = new GetMessageTask(this, filterations);
        resultHandler.post(checkTask);
    }

    /**
     * 获取消息内容
     *
     * @param message 消息
     */
    void fetchMessageData(MessageInfo message){
        try {
            // The target URL is the "url" field of the message's response-params JSON; optString
            // gives an empty string when that field is absent.
            JSONObject params = new JSONObject(message.getResponseParams());
            String url = params.optString("url");
            // The posted body comes from the inherited buildHead and wrapRequest and holds no
            // fields taken from the message.
            JSONObject postData = buildHead();
            JsonResultRequest request = new JsonResultRequest(url, wrapRequest(postData),
                    new GetMessageSuccessListener(this, message), new GetMessageErrorListener(this, message));
            // The request runs asynchronously, and both listeners are bound to this message so the
            // result can be matched to its pending entry by id.
            requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as params that are not valid JSON, is reported as HANDLE_FAIL so
            // the message does not stay claimed in pendingMessages.
            if (resultHandler != null) {
                Message msg = new Message();
                msg.what = ErrorCodes.HANDLE_FAIL;
                msg.obj = message;
                resultHandler.sendMessage(msg);
            }
        }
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
        // A message whose id is already pending is refused, so repeated bus events start only one
        // request per id until its result clears the entry.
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
        // The flag is set first, and the bus handler is unregistered while context is still set.
        destroyed = true;
        requestQueue = null;
        PushManager pushManager = PushManager.getInstance(context);
        pushManager.unregisterHandler(busHandler);
        busHandler = null;
        resultHandler = null;
        context = null;
    }

    /**
     * 释放资源
     */
    public static synchronized void releaseInstance() {
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
    }

    @Override
    protected String getPath() {
        // No fixed path is returned; each request's URL comes from the message params in
        // fetchMessageData.
        return null;
    }
}
