/*
 * Delivers a loaded page list and its position to the owning NextPageListener's callback through
 * onPageLoaded. It does nothing when that callback is null.
 */
package com.talteren.onepunch.account;

import java.util.ArrayList;

class ListResultRunnable implements Runnable {
    final NextPageListener owner;
    final ArrayList list;
    final int position;
    ListResultRunnable(NextPageListener owner, ArrayList list, int position) {
        this.owner = owner;
        this.list = list;
        this.position = position;
    }
 
    @Override
    public void run() {
        if(owner.callback != null){
            owner.callback.onPageLoaded(list, position);
        }
    }
}
