/*
 * Process-wide singleton that starts a tag lookup through JumpNetController and sends the outcome
 * to the Handler set last. Responses arrive through the two listener classes, which call
 * sendMessage. A request that throws before it is queued reports MSG_FAILURE directly.
 * destroyInstance releases this controller and the network singleton together, so the next
 * getInstance builds fresh ones.
 */
package com.talteren.view.webview.jump;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class JumpController {
    private final boolean debug = false;
    private final String TAG = "WebJumpControler";
    private static JumpController instance = null;
    private Context context;
    private JumpNetController netController;
    private Handler handler;

    private JumpController(Context context){
        this.context = context;
        netController = JumpNetController.getInstance(context);
    }

    /**
     * Only the first caller's context is kept; later contexts are ignored until destroyInstance.
     */
    public static synchronized JumpController getInstance(Context context){
        if (instance == null){
            instance = new JumpController(context);
        }
        return instance;
    }

    public void requestData(String tag){
        try {
            netController.requestData(tag, new JsonResponseListener(JumpController.this),
                    new ErrorResponseListener(JumpController.this));
        } catch (Exception e) {
            e.printStackTrace();
            sendMessageWhat(JumpCodes.MessageCodes.MSG_FAILURE);
        }
    }

    private void sendMessageWhat(int what) {
        // Messages are dropped silently when no handler is set, including after release.
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    void sendMessage(Message msg){
        if(handler != null && msg != null){
            handler.sendMessage(msg);
        }
    }

    public void setHandler(Handler handler){
        this.handler = handler;
    }

    public void release(){
        netController = null;
        handler = null;
        JumpNetController.destroyInstance();
        context = null;
    }

    public synchronized static void destroyInstance() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }
}
