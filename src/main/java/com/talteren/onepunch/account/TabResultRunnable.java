/*
 * Calls onPageLoaded with the originally requested tab (held by the relay) first and the freshly
 * parsed tab second. It is skipped when no callback was given.
 */
package com.talteren.onepunch.account;

import com.talteren.onepunch.bean.WorthTagBean;

class TabResultRunnable implements Runnable {
    final TabResponseRelay owner;
    final WorthTagBean tab;
    
    TabResultRunnable(TabResponseRelay owner, WorthTagBean tab) {
        this.owner = owner;
        this.tab = tab;
    }
 
    @Override
    public void run() {
        if(owner.listener != null){
            owner.listener.onPageLoaded(owner.tab, tab);
        }
    }
}
