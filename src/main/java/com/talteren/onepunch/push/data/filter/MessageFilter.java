package com.talteren.onepunch.push.data.filter;

import java.util.ArrayList;

/**
 * 用于过滤推送消息的接口
 * 当只有一条消息时可能会不方便不统一,统一使用ArrayList
 * 注意filter是否会改变传入的对象
 */
public interface MessageFilter<T> {

    /**
     * 对消息进行过滤
     *
     * @param sourceList 源数据
     * @return 没有被过滤的消息
     */
    public ArrayList<T> filter(ArrayList<T> sourceList);

    /**
     * 判断当前的消息是否需要过滤
     *
     * @param source 待判断的消息
     * @return true:表示需要过滤,不应该显示给用户
     */
    public boolean shouldFilter(T source);
}
