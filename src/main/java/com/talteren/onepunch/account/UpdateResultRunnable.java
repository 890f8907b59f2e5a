/*
 * Carries a parsed list from a JsonResponseRelay to that relay's update listener; the listener is
 * read when run executes, not when the runnable was built.
 */
package com.talteren.onepunch.account;

import java.util.ArrayList;

/**
 * Hands the parsed list to the update listener on the handler thread, if one was given.
 */
class UpdateResultRunnable implements Runnable {
    final JsonResponseRelay owner;
    final ArrayList list;
    UpdateResultRunnable(JsonResponseRelay owner, ArrayList list) {
        this.owner = owner;
        this.list = list;
    }
 
    @Override
    public void run() {
        if(owner.listener != null){
            owner.listener.onUpdated(list);
        }
    }
}
