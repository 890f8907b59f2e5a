/*
 * Decides whether a message is shown by comparing its notify type with a configurable mask. For
 * response-type-0 messages with operate 11 or 12, only operateParams.msg_center_show decides. All
 * other messages go through the mask check.
 */
package com.talteren.onepunch.push.data.filter;

import com.talteren.onepunch.push.data.MessageInfo;

import org.json.JSONObject;

/**
 * 按通知类型过滤消息
 */
public class NotifyTypeFilter extends BaseMessageFilter {

    /**
     * Stays 0 until setMask is called. With mask 0, only notify type 0 passes.
     */
    private int mask;

    @Override
    public boolean shouldFilter(MessageInfo source) {
        if (source == null) {
            return true;
        }
        int type = source.getNotifyType();
        int responseType = source.getResponseType();

        // 对操作11和12进行特别的处理,当控制标志不为0的时候才显示在消息中心
        if (responseType == 0) {
            try {
                JSONObject params = new JSONObject(source.getResponseParams());
                // 根据参数解析
                int operate = params.optInt("operate", -1);
                if (operate == 11 || operate == 12) {
                    JSONObject operateParams = params.optJSONObject("operateParams");
                    // 必须显示在消息中心会在这里进行判断
                    return operateParams.optInt("msg_center_show") == 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        boolean isFilter = true;
        // 掩码为0时只显示类型为0的消息
        if (mask == 0 && mask == type) {
            isFilter = false;
        }
        // 类型包含掩码时显示
        else if (mask != 0 && (mask & type) == mask) {
            isFilter = false;

            // 响应类型为0或3时仍然过滤
            if (responseType == 0 || responseType == 3) {
                isFilter = true;
            }
        }

        return isFilter;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }
}
