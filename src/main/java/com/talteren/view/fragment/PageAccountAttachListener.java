package com.talteren.view.fragment;

import com.talteren.onepunch.account.AccountController;

/**
 * Opens the page with the given path and title once an account is attached.
 */
class PageAccountAttachListener implements AccountController.AccountAttachListener {

    final MineFragment fragment;

    final String path;

    final String title;

    PageAccountAttachListener(MineFragment fragment, String path, String title) {
        this.fragment = fragment;
        this.path = path;
        this.title = title;
    }

    @Override
    public void onAccountAttach() {
        fragment.openPage(path, title);
    }
}
