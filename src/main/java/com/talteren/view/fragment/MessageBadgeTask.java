/*
 * Holds a fragment and the unread flag fixed at construction, and applies that flag when run
 * rather than reading fresh state.
 */
package com.talteren.view.fragment;

/**
 * Shows or hides the message icon's badge on the main thread.
 */
class MessageBadgeTask implements Runnable {

    final MineFragment fragment;
    final boolean unread;

    MessageBadgeTask(MineFragment fragment, boolean unread) {
        this.fragment = fragment;
        this.unread = unread;
    }

    @Override
    public void run() {
        fragment.showMessageBadge(unread);
    }
}
