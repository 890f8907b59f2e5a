/*
 * Singleton that does push message work on its own HandlerThread. Public calls wrap each job
 * (registering the client id, handling a received payload, loading, deleting, updating) in a task
 * object and post it to that thread. Tasks reach the shared state through package-visible fields.
 * Progress and results go to Handlers registered in a MessageDispatcher, either for all messages
 * or for one what value. destroyInstance releases the thread and the helpers.
 */
package com.talteren.onepunch.push;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.base.util.log.Logger;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.base.dispatch.MessageDispatcher;
import com.talteren.onepunch.bean.UserInfo;
import com.talteren.onepunch.push.PushConstants.ErrorCodes;
import com.talteren.onepunch.push.data.MessageInfo;
import com.talteren.onepunch.push.data.MessageMapper;
import com.talteren.onepunch.push.data.MessageStore;
import com.talteren.onepunch.push.data.MessageTimeComparator;

import java.util.ArrayList;

import org.json.JSONObject;

public class PushManager {
    private static PushManager instance;
    /**
     * Keeps the Logger turned off for this tag.
     */
    private final boolean enableLog = false;
    private final String tag = "PushManager";
    private HandlerThread handlerThread;
    private Handler handler;
    private MessageDispatcher callbackRegistry;
    String clientId;
    /**
     * Guards the lazy load of clientId in getClientId.
     */
    Object lock = new Object();
    Context context;
    MessageStore messageStore;
    PushNetController requestSender;
    /**
     * The in-memory message list, shared by the tasks that run on the handler thread.
     */
    ArrayList<MessageInfo> messages;
    MessageTimeComparator messageComparator;
    boolean dataLoaded = false;

    /**
     *
     * @param context Context: any context; its application context is kept.
     */
    private PushManager(Context context) {
        super();
        Logger.setEnabled(enableLog, tag);
        // Only the application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
        callbackRegistry = new MessageDispatcher();
        messageStore = MessageStore.getInstance(this.context);
        requestSender = PushNetController.getInstance(this.context);
        handlerThread = new HandlerThread(tag);
        // The thread must be started before the Handler is built: getLooper waits until the
        // thread's looper exists.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        messages = new ArrayList<MessageInfo>();
        messageComparator = new MessageTimeComparator();
    }

    /**
     * Synchronized lazy singleton; only the first caller's context is used.
     */
    public static synchronized PushManager  getInstance(Context context) {
        if(instance == null) {
            instance = new PushManager(context);
        }
        return instance;
    }

    /**
     *
     * @see com.talteren.onepunch.push.PushManager#registerClientId(String)
     */
    public void registerClient() {
        // Registers with an empty logout token.
        registerClientId("");
    }

    /**
     * Sends the stored client id together with the given logout token to the server.
     *
     * @param logoutToken String: logout token passed along with the stored client id
     */
    public void registerClientId(String logoutToken) {
        post(new ClientIdTask(this, logoutToken));
    }

    public void receiveMessage(String data) {
        // Parsing and stamping happen on the calling thread; only handling is posted. Empty data,
        // text that is not JSON, or JSON that MessageMapper rejects are dropped without notice.
        if(data != null && !TextUtils.isEmpty(data)) {
            JSONObject root = null;
            try {
                root = new JSONObject(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(root != null) {
                MessageInfo info = MessageMapper.fromJson(root);
                if(info != null) {
                    // The stamped time is when this device received the message.
                    info.setTime(System.currentTimeMillis());
                    if( info.getUserId() == null ) {
                        final UserInfo userInfo = AccountController.getInstance().getUserInfo();
                        // A message without a user id is given the signed-in user's id, or null
                        // when no one is signed in.
                        info.setUserId(userInfo == null ? null : userInfo.getGenerateId());
                    }
                    post(new HandleMessageTask(this, info));
                }
            }
        }
    }

    public void loadMessages() {
        reloadMessages(false);
    }

    public void reloadMessages(boolean forceLoad) {
        // Sent on the calling thread before the load task is even queued.
        sendWhat(ErrorCodes.MESSAGE_RELOAD_OK);
        post(new LoadMessagesTask(this, forceLoad));
    }

    public void deleteMessages(ArrayList<MessageInfo> messageInfoList, boolean sendResult) {
        // The start signal and the task's result report both follow sendResult.
        if(sendResult) {
            sendWhat(ErrorCodes.DELETE_START);
        }
        post(new DeleteMessagesTask(this, messageInfoList, sendResult));
    }

    public void updateMessage(final MessageInfo messageInfo, boolean sendResult) {
        Logger.debug(tag, "updateMessageInfo:"+messageInfo);
        if( sendResult ) {
            sendWhat(ErrorCodes.UPDATE_START);
        }
        post(new UpdateMessageTask(this, messageInfo, sendResult));
    }

    public String getClientId() {
        // The id is loaded from the store on the first call and then cached; if the store has
        // none, the next call tries again. After release the store is null, so only an already
        // cached id is returned.
        synchronized (lock) {
            if(clientId == null && messageStore != null) {
                clientId = messageStore.loadClientId(context);
            }
            return clientId;
        }
    }

    public void saveClientId(String id) {
        // The save runs later on the worker thread, unless it is called from that thread.
        post(new SetClientIdTask(this, id));
    }

    public void post(Runnable task) {
        if(handler != null) {
            // On the worker thread the task runs at once, so a task that posts another runs it in
            // line and in order. After release the handler is null and tasks are silently dropped.
            if(Looper.myLooper() != null && Looper.myLooper() == handler.getLooper()) {
                task.run();
            } else {
                handler.post(task);
            }
        }
    }

    public void registerHandler(Handler handler) {
        if(handler != null && callbackRegistry != null) {
            callbackRegistry.register(handler);
        }
    }

    public void registerHandlerForWhat(int what, Handler handler) {
        if(handler != null && callbackRegistry != null) {
            callbackRegistry.registerForKey(what, handler);
        }

    }

    public void unregisterHandlerForWhat(int what, Handler handler) {
        if(handler != null && callbackRegistry != null) {
            callbackRegistry.unregisterForKey(what, handler);
        }
    }

    public void unregisterHandler(Handler handler) {
        if(handler != null && callbackRegistry != null) {
            callbackRegistry.unregister(handler);
        }
    }

    public void sendWhat(int what) {
        // Handed to the dispatcher on the calling thread.
        Message msg = new Message();
        msg.what = what;
        sendMessage(msg);
    }

    public void sendMessage(Message msg) {
        // After release the registry is null, so nothing is delivered.
        if( msg != null && callbackRegistry != null ) {
            callbackRegistry.dispatch(msg.what, msg);
        }
    }

    /**
     * Destroy the Object, release memory resources.
     */
    public void release() {
        // The store and net controller singletons are cleared as well. Quitting the thread
        // discards tasks not yet run. Calling release without destroyInstance leaves this instance
        // in place with no thread, so later posts are dropped.
        MessageStore.clearInstance();
        messageStore = null;
        PushNetController.destroyInstance();
        requestSender = null;
        if(handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        handler = null;
        if(callbackRegistry != null) {
            callbackRegistry.clear();
            callbackRegistry = null;
        }
        context = null;
    }

    /**
     * Destroy the Object instance.
     * @see com.talteren.onepunch.push.PushManager#release()
     */
    public static synchronized void destroyInstance() {
        // Synchronized with getInstance, so the next getInstance builds a fresh manager.
        if( instance != null ) {
            instance.release();
            instance = null;
        }
    }

}
