/*
 * Posted by FrameThrottleTask. It calls tickCountDown with lastFrameTime as read when it runs, not
 * when it was posted.
 */
package com.talteren.view.fragment;

class PostUpdateTask implements Runnable {

    final FrameThrottleTask task;

    PostUpdateTask(FrameThrottleTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.tickCountDown(task.lastFrameTime);
    }

}
