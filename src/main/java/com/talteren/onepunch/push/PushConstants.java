/*
 * Shared constants for the push and message-center code: grouped int codes, intent actions and
 * categories, extra and map keys, preference names, and the message codes that the tasks post to
 * PushManager.
 */
package com.talteren.onepunch.push;

public interface PushConstants {

    /**
     * Meanings of these numbered groups are not defined in this file; each holds consecutive
     * values.
     */
    public static interface StateFlags {
        static final int STATE_1 = 1;
        static final int STATE_2 = 2;
        static final int STATE_3 = 3;
        static final int STATE_4 = 4;
    }

    public static interface OperationCode {
        static final int OP_1 = 1;
        static final int OP_2 = 2;
        static final int OP_3 = 3;
        static final int OP_4 = 4;
        static final int OP_5 = 5;
        /**
         * OP_6 and OP_7 are marked deprecated, yet the sequence still runs without gaps from 1 to
         * 12.
         */
        @Deprecated
        static final int OP_6 = 6;
        @Deprecated
        static final int OP_7 = 7;
        static final int OP_8 = 8;
        static final int OP_9 = 9;
        static final int OP_10 = 10;
        static final int OP_11 = 11;
        static final int OP_12 = 12;
    }

    public static interface ShowType {
        static final int SHOW_1 = 1;
        static final int SHOW_2 = 2;
    }

    /**
     * SortOrder, SortMode and FilterMode each start at 0 and run to 3.
     */
    public static interface SortOrder {
        static final int ORDER_0 = 0;
        static final int ORDER_1 = 1;
        static final int ORDER_2 = 2;
        static final int ORDER_3 = 3;
    }

    public static interface SortMode {
        static final int MODE_0 = 0;
        static final int MODE_1 = 1;
        static final int MODE_2 = 2;
        static final int MODE_3 = 3;
    }

    public static interface FilterMode {
        static final int FILTER_0 = 0;
        static final int FILTER_1 = 1;
        static final int FILTER_2 = 2;
        static final int FILTER_3 = 3;
    }

    public static interface CategoryConstants {
        /**
         * Category that PushReceiver adds to every intent it sends to MainService.
         */
        static final String CATEGORY_PUSH = "category_push";
    }

    /**
     * Keys serve both as intent extras and as keys of the maps that the tasks post in Message.obj.
     * For example, KEY_ALL_MESSAGE_INFO holds the sorted list in the DELETE_OK, UPDATE_OK and
     * MESSAGE_HANDLED maps.
     */
    public static interface MessageKeys {
        static final String KEY_GET_CLIENTID = "key_get_clientid";
        static final String KEY_GET_MSG_DATA = "key_get_msg_data";
        static final String KEY_ALL_MESSAGE_INFO = "key_all_message_info";
        static final String KEY_NEW_MESSAGE_INFO = "key_new_message_info";
        static final String KEY_DELETE_MESSAGE_INFO = "key_delete_message_info";
        static final String KEY_UPDATE_MESSAGE_INFO = "key_update_message_info";
        static final String KEY_HANDLE_MESSAGE_INFO = "key_handle_message_info";
        static final String KEY_MESSAGE_SHOWTYPE = "key_message_showtype";
        static final String KEY_FLOATWIN_PARAMS = "key_floatwinparams_info";
        static final String OPERATE = "operate";
        static final String OPERATE_PARAMS = "operateParams";
        static final String TEXT = "text";
        static final String ACTION = "action";
        static final String VALUE = "value";
        static final String TYPE = "type";
        static final String URL = "url";
        static final String CONTENT = "content";
        static final String INVALID = "invalid";
        static final String MSG_CENTER_SHOW = "msg_center_show";
    }

    public static interface ActionConstants {
        /**
         * Actions set on the intents that PushReceiver starts MainService with, so the service can
         * tell a payload from a client ID.
         */
        static final String ACTION_GET_CLIENTID = "action_get_clientid";
        static final String ACTION_GET_MSG_DATA = "action_get_msg_data";
        static final String ACTION_HANDLE_MESSAGE = "action_handle_message";
    }

    public static interface PrefsConstants {
        static final String PREFS_FILE_NAME = "sharedpreferences_file_name_push";
        static final String PREFS_KEY_CLIENTID = "push_key_clientid";
    }

    /**
     * Codes posted through the manager's messages, grouped by thousands: 60xxx client-id logout,
     * 61xxx receiving and loading messages, 62xxx delete, 63xxx update, 64xxx handle. Within a
     * group the last digit goes start, OK, fail where all three exist. For example, a failed
     * delete posts 62002.
     */
    public static interface ErrorCodes {
        static final int CLIENTID_REQUEST_START = 60000;
        static final int CLIENTID_REQUEST_OK = 60001;
        static final int CLIENTID_REQUEST_FAIL = 60002;
        static final int MESSAGE_HANDLED = 61000;
        static final int MESSAGE_RELOAD_OK = 61001;
        static final int MESSAGES_LOADED = 61002;
        static final int MESSAGES_LOAD_FAIL = 61003;
        static final int DELETE_START = 62000;
        static final int DELETE_OK = 62001;
        static final int DELETE_FAIL = 62002;
        static final int UPDATE_START = 63000;
        static final int UPDATE_OK = 63001;
        static final int UPDATE_FAIL = 63002;
        static final int HANDLE_OK = 64000;
        static final int HANDLE_FAIL = 64001;
    }

    public static interface PushFlags {
        static final int MAGIC_FLAG = 666;
    }
}
