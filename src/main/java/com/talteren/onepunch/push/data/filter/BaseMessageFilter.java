/*
 * Gives every MessageInfo filter a shared filter pass. It builds a new list of the elements for
 * which the subclass's shouldFilter returns false, in their original order, and leaves the source
 * list unchanged.
 */
package com.talteren.onepunch.push.data.filter;

import com.talteren.onepunch.push.data.MessageInfo;

import java.util.ArrayList;

/**
 * 基本的过滤信息类,保留有各种过滤的基本方法
 */
public abstract class BaseMessageFilter implements MessageFilter<MessageInfo> {

    @Override
    public  ArrayList<MessageInfo> filter(ArrayList<MessageInfo> sourceList) {
        ArrayList<MessageInfo> result = new ArrayList<MessageInfo>();

        // sourceList must not be null. Null elements are still passed to shouldFilter, which
        // decides whether to drop them.
        for (MessageInfo info : sourceList) {
            if(shouldFilter(info)){
                continue;
            }

            result.add(info);
        }

        return result;
    }
}
