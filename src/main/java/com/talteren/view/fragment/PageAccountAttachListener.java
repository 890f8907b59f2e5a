package com.talteren.view.fragment;

import com.talteren.onepunch.account.AccountController;

/**
 * Opens a page with the given account name and token once an account is attached.
 */
class PageAccountAttachListener implements AccountController.AccountAttachListener {

    final MineFragment fragment;

    final String accountName;

    final String accountToken;

    PageAccountAttachListener(MineFragment fragment, String name, String token) {
        this.fragment = fragment;
        this.accountName = name;
        this.accountToken = token;
    }

    @Override
    public void onAccountAttach() {
        fragment.openPage(accountName, accountToken);
    }
}
