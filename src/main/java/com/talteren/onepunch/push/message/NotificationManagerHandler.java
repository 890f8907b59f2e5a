/*
 * Singleton that turns newly handled push messages into system notifications. Its bus handler, on
 * the shared looper, receives MESSAGE_HANDLED events, screens each new message with a
 * NotifyTypeFilter and calls showNotification. showNotification builds a notification whose tap
 * starts MainService with the message attached. Unlike the other managers it keeps no pending list
 * and no result handler, and destroy() only drops the bus registration and the context.
 */
package com.talteren.onepunch.push.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.talteren.onepunch.MainService;
import com.talteren.onepunch.R;
import com.talteren.onepunch.push.PushConstants.ErrorCodes;
import com.talteren.onepunch.push.PushManager;
import com.talteren.onepunch.push.c.LooperThreadHolder;
import com.talteren.onepunch.push.data.MessageInfo;
import com.talteren.onepunch.push.data.filter.MessageFilter;
import com.talteren.onepunch.push.data.filter.NotifyTypeFilter;

public class NotificationManagerHandler {

    /**
     * handler实例
     */
    private static NotificationManagerHandler instance = null;

    private Context context = null;

    private final boolean enabled = false;

    /**
     * 通知标签
     */
    private final String tag = "PushMessageNotificationHandler";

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
    MessageFilter<MessageInfo> messageFilter = null;

    /**
     * 私有构造方法,单例模式
     *
     * @param context 上下文
     */
    private NotificationManagerHandler(Context context) {
        // Only the first caller's context is kept, and the notification service and resources are
        // read from it.
        this.context = context;
        // 初始化消息过滤器
        initMessageFilter();
        // 初始化消息总线
        initBusHandler();
    }

    public static synchronized NotificationManagerHandler getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationManagerHandler(context);
        }
        return instance;
    }

    /**
     * 初始化消息过滤器
     */
    private void initMessageFilter() {
        NotifyTypeFilter filter = new NotifyTypeFilter();
        // The mask is handed to NotifyTypeFilter as it is, and that filter's shouldFilter decides
        // which messages are suppressed.
        filter.setMask(0x1);
        messageFilter = filter;
    }

    /**
     * 初始化消息总线
     */
    private void initBusHandler() {
        busHandler = new NotificationBusHandler(this, LooperThreadHolder.getInstance().getLooper());
        PushManager pushManager = PushManager.getInstance(context);
        // Only MESSAGE_HANDLED is registered; list events are not used here.
        pushManager.registerHandlerForWhat(ErrorCodes.MESSAGE_HANDLED, busHandler);
    }

    void showNotification(MessageInfo message) {
        // After destroy() the context is null, so events still queued produce no notification.
        if (context == null || message == null) {
            return;
        }
        Resources resource = context.getResources();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        intent.setAction("action_handle_message");
        intent.setClass(context, MainService.class);
        intent.addCategory("category_push");
        intent.setData(Uri.parse("push://" + String.valueOf(System.currentTimeMillis()) + message.getId()));
        intent.putExtra("key_handle_message_info", message);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent, although the
        // unique URI normally makes each one new. FLAG_IMMUTABLE stops the holder from changing
        // the intent when it fires.
        PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(message.getTitle());
        builder.setContentText(message.getContent());
        builder.setContentIntent(pi);
        // Lollipop and later get the white icon variant, while earlier versions use the regular
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.push_notification_message_icon_small_white);
        } else {
            builder.setSmallIcon(R.drawable.push_notification_message_icon_small);
        }
        builder.setTicker(resource.getString(R.string.push_center_notification_ticker_text));
        Notification notification = builder.build();
        // Assigning instead of OR-ing leaves FLAG_AUTO_CANCEL as the only flag, so the
        // notification is removed when tapped; DEFAULT_ALL adds the default sound, vibration and
        // lights.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_ALL;
        // Notifications are keyed by the tag and the id cast to int, so a second notification for
        // the same id replaces the first; for ids above the int range, only the low 32 bits are
        // kept.
        nm.notify(tag, (int)message.getId(), notification);
    }

    /**
     * 销毁
     */
    public void destroy() {
        // The flag is set first, and the bus handler is unregistered before the context is
        // cleared.
        destroyed = true;
        PushManager pushManager = PushManager.getInstance(context);
        pushManager.unregisterHandler(busHandler);
        busHandler = null;
        context = null;
    }

    /**
     * 释放资源
     */
    public static synchronized void release() {
        // The instance is destroyed before the reference is dropped, so the next getInstance
        // registers afresh.
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
    }
}
