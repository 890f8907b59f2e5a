package com.talteren.onepunch.launch;

import android.content.Context;
import android.content.Intent;

/**
 * 前向关联
 */
public abstract class BaseLaunchResolver implements LaunchResolver {
    /**
     * Next resolver in the chain; it is consulted only when this one's createIntent returns null.
     */
    protected LaunchResolver next;

    @Override
    public Intent resolve(Context context, String launchParam) {
        Intent intent = createIntent(context, launchParam);
        // A resolver that does not recognise the launch type returns null, so the request falls
        // through to the rest of the chain.
        if (intent == null) {
            if (next != null) {
                intent = next.resolve(context, launchParam);
            } else {
                intent = null;
            }
        }
        return intent;
    }

    public LaunchResolver getNext() {
        return next;
    }

    /**
     * 将当前解析器设为传入解析器的下一个，并返回传入的解析器。
     */
    public BaseLaunchResolver append(BaseLaunchResolver resolver) {
        // The chain is built backwards: a.append(b) puts a after b and returns b, so calls can be
        // nested to prepend.
        resolver.next = this;
        return resolver;
    }

    /**
     * 根据launch参数创建intent
     */
    public abstract Intent createIntent(Context context, String url);

}
