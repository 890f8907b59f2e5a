package com.talteren.onepunch.launch;

import android.content.Context;
import android.content.Intent;

/**
 * launch参数解析, 将其转换成intent
 */
public interface LaunchResolver {

    /**
     * 解析launch参数（JSON），将其中的参数转出intent。
     *
     * @param context   上下文
     * @param launchParam   launch参数
     * @return intent   转出来的intent（如果解析不出来，则为null）
     */
    public Intent resolve(Context context, String launchParam);

}
