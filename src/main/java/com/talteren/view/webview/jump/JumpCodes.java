/*
 * Constants shared by the jump classes: Handler message codes and a result code.
 */
package com.talteren.view.webview.jump;

public interface JumpCodes {

    interface ResultCodes{
        int RESULT_OK = 1;
    }

    interface MessageCodes{
        int MSG_PENDING = 100001;
        int MSG_SUCCESS = 100002;
        int MSG_FAILURE = 100003;
    }
}
