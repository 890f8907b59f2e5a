/*
 * Keeps unhandled messages with response type 0 whose operate value is not 1, 8, 9, 11 or 12. Its
 * filter also removes duplicates: one message per operate value, and for operate 2, one per
 * download type. The first duplicate in list order is kept. Each later duplicate is marked read
 * and handled and saved through PushManager, so shouldFilter drops it on later passes. Messages
 * whose params fail to parse are filtered.
 */
package com.talteren.onepunch.push.data.filter;

import android.content.Context;
import android.util.Log;

import com.talteren.onepunch.debug.TestServerSetting;
import com.talteren.onepunch.push.PushManager;
import com.talteren.onepunch.push.data.MessageInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 过滤系统的操作
 */
public class SystemOperateFilter extends BaseMessageFilter {

    private Context context;

    public SystemOperateFilter(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldFilter(MessageInfo source) {
        if (source == null) {
            return true;
        }
        // 已经有标记表明了读取并且进行了处理
        if (source.hasHandle()) {
            return true;
        }

        // 限定来源为消息中心
        if (source.getResponseType() != 0) {
            return true;
        }

        // 这些操作不显示给用户
        ArrayList<Integer> idList = new ArrayList<>();
        idList.add(1);
        idList.add(8);
        idList.add(9);
        idList.add(11);
        idList.add(12);
        try {
            JSONObject params = new JSONObject(source.getResponseParams());
            // 根据参数解析
            int operate = params.optInt("operate");
            // 不在列表中的操作不需要过滤
            if (!idList.contains(operate)) {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (TestServerSetting.isTestServer()) {
                Log.d(SystemOperateFilter.class.getSimpleName(), source.getResponseParams());
            }
            // Params that are null or not valid JSON filter the message.
            return true;
        }

        return true;
    }

    @Override
    public ArrayList<MessageInfo> filter(ArrayList<MessageInfo> sourceList) {
        ArrayList<MessageInfo> result = new ArrayList<>();

        // 判断重复的结果
        for (MessageInfo info : sourceList) {
            if (shouldFilter(info)) {
                continue;
            }

            try {
                JSONObject params = new JSONObject(info.getResponseParams());
                // 根据参数解析
                int operate = params.optInt("operate");
                JSONObject operateParams = params.optJSONObject("operateParams");

                // 对于下载的任务消息,特殊处理
                boolean add = true;
                if (operate == 2) {
                    // If operateParams is missing, this throws. The catch below then skips the
                    // message without adding or marking it.
                    int downloadType = operateParams.optInt("type");
                    for (MessageInfo temp : result) {
                        if (temp == null) {
                            continue;
                        }
                        // Each kept message's params are parsed again for every comparison, so the
                        // work grows with the square of the list size.
                        JSONObject paramsTemp = new JSONObject(temp.getResponseParams());
                        if (paramsTemp.optInt("operate") == 2) {
                            int typeTemp = paramsTemp.optJSONObject("operateParams").optInt("type");
                            // For example, if two operate-2 messages both have type 1, the second
                            // one sets add to false and is treated as a duplicate.
                            if (downloadType == typeTemp) {
                                add = false;
                                break;
                            }
                        }
                    }
                } else {
                    // 其他的并不进行特殊处理,直接取出相关的内容进行比较
                    for (MessageInfo temp : result) {
                        if (temp == null) {
                            continue;
                        }
                        JSONObject paramsTemp = new JSONObject(temp.getResponseParams());
                        // Messages other than downloads are compared only by operate. Two
                        // operate-5 messages with different params still count as duplicates.
                        if (paramsTemp.optInt("operate") == operate) {
                            add = false;
                            break;
                        }
                    }
                }
                // 如果确定要添加这个内容
                if (add) {
                    result.add(info);
                } else {
                    // 对于没有用的消息进行处理
                    if (!info.hasHandle()) {
                        info.setRead(true);
                        info.setHasHandle(true);
                        // Saving the handled flag keeps this duplicate out of later passes,
                        // because shouldFilter rejects handled messages.
                        PushManager.getInstance(context).updateMessage(info, false);
                    }
                }
            } catch (Exception e) {
                // A message whose params fail to parse here is left out of the result without
                // being marked handled.
                e.printStackTrace();
            }
        }

        return result;
    }
}
