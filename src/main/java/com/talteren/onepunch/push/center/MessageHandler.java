/*
 * Turns result codes that the push manager posts to the activity's registered handler into screen
 * updates. The what code picks a case. A delete start shows a progress dialog, and a delete
 * success or failure closes it. A full load or an update replaces the adapter's list with the
 * filtered list carried in a HashMap. A paged load goes through handleLoadResult. The load cases
 * also pick which of the list, spinner, no-data view and empty view is visible.
 */
package com.talteren.onepunch.push.center;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talteren.onepunch.R;
import com.talteren.onepunch.push.PushConstants.ErrorCodes;
import com.talteren.onepunch.push.data.MessageInfo;

import java.util.ArrayList;
import java.util.HashMap;

class MessageHandler extends Handler {
    private final PushCenterActivity activity;

    MessageHandler(PushCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs before every other step, so any delivered message marks the activity idle (0) again
        // and lets the next pull-to-refresh start a load.
        activity.loadState = 0;
        // destroyed is inherited from the base activity; once it is set, no view or adapter is
        // touched.
        if (activity.destroyed) {
            return;
        }
        switch (msg.what) {
            // deleting started
            case ErrorCodes.DELETE_START:
                activity.showProgressDialog();
                break;

            // deleting succeeded
            case ErrorCodes.DELETE_OK: {
                activity.dismissProgressDialog();
                activity.resetEditTitles();
                // The reply must carry a HashMap; without it, or without adapter and list, the
                // dialog is already closed and the titles reset, but the rows are left unchanged.
                if (msg.obj == null || !(msg.obj instanceof HashMap<?, ?>) || activity.adapter == null || activity.listView == null) {
                    return;
                }
                //先更新内存数据
                ArrayList<MessageInfo> allInfoList = (ArrayList<MessageInfo>) ((HashMap<?, ?>) msg.obj).get("key_all_message_info");
                // The key_all_message_info entry holds the full message list; it is narrowed to
                // the current show type before replacing the adapter contents, as in the load and
                // update cases.
                if (activity.messageFilter != null) {
                    allInfoList = activity.messageFilter.filter(allInfoList);
                }
                activity.adapter.setMessages(allInfoList);
                activity.adapter.notifyDataSetChanged();
                activity.listView.getRefreshableView().setSelection(0);
                //如果没有消息了则直接显示空提示界面
                if (!activity.adapter.hasMessages()) {
                    // Deleting the last rows leaves nothing to edit, so the empty view replaces
                    // the list and edit mode is left.
                    activity.hideListView();
                    activity.hideLoading();
                    activity.hideNoData();
                    activity.showEmptyView();
                    activity.exitEditMode();
                }
                Toast.makeText(activity.getApplicationContext(), R.string.push_center_delete_message_success_tips, Toast.LENGTH_SHORT).show();
            }
            break;

            // deleting failed
            case ErrorCodes.DELETE_FAIL:
                // On failure the rows and selection stay as they were, so the delete can be tried
                // again.
                activity.dismissProgressDialog();
                Toast.makeText(activity.getApplicationContext(), R.string.push_center_delete_message_error_tips, Toast.LENGTH_SHORT).show();
                break;

            // all messages loaded
            case ErrorCodes.MESSAGE_HANDLED: {
                // A full load with no messages left after filtering shows the empty view and ends
                // the spinner.
                if (msg.obj != null && msg.obj instanceof HashMap<?, ?>) {
                    if (activity.adapter != null && activity.listView != null) {
                        //先更新内存数据
                        ArrayList<MessageInfo> allInfoList = (ArrayList<MessageInfo>) ((HashMap<?, ?>) msg.obj).get("key_all_message_info");
                        if (activity.messageFilter != null) {
                            allInfoList = activity.messageFilter.filter(allInfoList);
                        }
                        activity.adapter.setMessages(allInfoList);
                        activity.adapter.notifyDataSetChanged();
                        activity.listView.getRefreshableView().setSelection(0);
                        // With rows left after filtering, the list replaces the spinner, no-data
                        // and empty views.
                        if (activity.adapter.hasMessages()) {
                            activity.hideEmptyView();
                            activity.hideLoading();
                            activity.hideNoData();
                            activity.showListView();
                        } else {
                            activity.hideListView();
                            activity.hideLoading();
                            activity.hideNoData();
                            activity.showEmptyView();
                            activity.listView.onRefreshComplete();
                        }
                    }
                }
            }
            break;

            // loading failed
            case ErrorCodes.MESSAGES_LOAD_FAIL: {
                activity.hideLoading();
                activity.hideEmptyView();
                // A failed load keeps old rows visible when there are any; only an empty adapter
                // falls back to the no-data view, whose action reloads.
                if (!activity.hasItems()) {
                    activity.showNoData();
                } else {
                    activity.showListView();
                }
                if (activity.listView != null) {
                    activity.listView.onRefreshComplete();
                }
                Toast.makeText(activity.getApplicationContext(), R.string.push_center_get_all_message_error_tips, Toast.LENGTH_SHORT).show();
            }
            break;

            // messages changed
            case ErrorCodes.UPDATE_OK: {
                // An update needs only the adapter; visibility, scroll position and refresh state
                // are left as they are.
                if (msg.obj != null && msg.obj instanceof HashMap<?, ?>) {
                    if (activity.adapter != null) {
                        //先更新内存数据
                        ArrayList<MessageInfo> allInfoList = (ArrayList<MessageInfo>) ((HashMap<?, ?>) msg.obj).get("key_all_message_info");
                        if (activity.messageFilter != null) {
                            allInfoList = activity.messageFilter.filter(allInfoList);
                        }
                        activity.adapter.setMessages(allInfoList);
                        activity.adapter.notifyDataSetChanged();
                    }
                }
            }
            break;

            // a page of messages loaded
            case ErrorCodes.MESSAGES_LOADED:
                // Here msg.obj is an ArrayList, and msg.arg2 chooses replace or append inside
                // handleLoadResult.
                activity.handleLoadResult(msg);
                // Visibility is decided after merging, so an appended page keeps the list shown
                // whenever the adapter holds rows.
                if (activity.hasItems()) {
                    activity.showListView();
                } else {
                    activity.hideListView();
                    activity.showEmptyView();
                }
                activity.hideLoading();
                activity.hideNoData();
                if (activity.listView != null) {
                    activity.listView.onRefreshComplete();
                }
                break;

            default:
                break;
        }
    }
}
