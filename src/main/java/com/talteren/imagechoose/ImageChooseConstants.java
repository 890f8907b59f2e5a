/*
 * Shared keys and codes for the picker: intent and saved-state extra keys, edit types that are
 * passed through unchanged, controller request codes, and handler message codes.
 */
package com.talteren.imagechoose;

public interface ImageChooseConstants {

    /**Intent传参所用的key值*/
    interface ExtraKeys {
        String KEY_MAX_COUNT = "key_max_count";
        String KEY_SELECT_IMAGE_PATHS = "key_select_image_paths";
        /**
         * Stored as true by onSaveInstanceState; restoreState reads the other saved keys only when
         * this marker is present.
         */
        String KEY_SAVESTATE = "key_savestate";
        String KEY_WAIT_FOR_RESULT = "key_wait_for_result";
        String KEY_IS_SCANNING = "key_is_scanning";
        String KEY_SAVESTATE_CUR_PHOTO_FILE = "key_savestate_cur_photo_file";
        String KEY_SAVESTATE_CUR_SELECT_LIST = "key_savestate_cur_select_list";
        String KEY_SAVESTATE_MAX_COUNT = "key_savestate_max_count";
        String KEY_CLICK_IMAGE_INDEX = "key_click_image_index";
        String KEY_BUCKETINFO_ID = "key_bucketinfo_id";
        String KEY_EDIT_TYPE = "key_edit_type";
    }

    interface EditType {
        int TYPE_1 = 1;
        int TYPE_2 = 2;
        int TYPE_3 = 3;
        int TYPE_4 = 4;
    }

    interface RequestCodes {
        /**
         * The code under which the picker activity registers its handler with the controller;
         * ImageLoadHandler answers the message codes below.
         */
        int REQUEST_SCAN = 10000;
        int REQUEST_EXTRA = 10001;
    }

    /**Handler消息类型*/
    interface MessageCodes {
        int MSG_SHOW_PROGRESS = 50000;
        int MSG_IMAGES_LOADED = 50001;
        int MSG_LOAD_ERROR = 50002;
        int MSG_UNUSED_3 = 50003;
        int MSG_UNUSED_4 = 50004;
    }

}
