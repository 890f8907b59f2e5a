/*
 * Defers opening a JSON-described page until AccountController reports an attached account. It
 * then calls openJsonPage on the stored MineFragment with the JSON given at construction.
 */
package com.talteren.view.fragment;

import org.json.JSONObject;

import com.talteren.onepunch.account.AccountController;

class JsonAccountAttachListener implements AccountController.AccountAttachListener {

    final MineFragment fragment;

    final JSONObject json;

    JsonAccountAttachListener(MineFragment mineFragment, JSONObject json) {
        this.fragment = mineFragment;
        this.json = json;
    }

    @Override
    public void onAccountAttach() {
        fragment.openJsonPage(json);
    }
}
