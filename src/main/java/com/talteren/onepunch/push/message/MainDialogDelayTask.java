/*
 * Runs the manager's dispatch again on its pending messages, so messages that could not be shown
 * earlier are filtered and tried again; it does nothing when none are pending.
 */
package com.talteren.onepunch.push.message;

/**
 * 延迟重新处理待展现的消息
 */
class MainDialogDelayTask implements Runnable{

    /**
     * 所属管理者
     */
    final MainDialogResultHandler owner;

    /**
     * 构造方法
     *
     * @param owner 事件处理类
     */
    MainDialogDelayTask(MainDialogResultHandler owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.owner.pendingMessages == null || owner.owner.pendingMessages.isEmpty()){
            return;
        }
        owner.owner.dispatchMessages(owner.owner.pendingMessages);
    }
}
