/*
 * Reports an exception thrown while requestNextPage was building or queuing its request. It prints
 * the exception and calls onPageError with the tab on the main looper. The tab's checked flag,
 * already set before the failure, is left unchanged.
 */
package com.talteren.onepunch.account;

import com.talteren.onepunch.bean.WorthTagBean;

class TabExceptionRunnable implements Runnable {
    final HomepageNetController owner;
    final Exception exception;
    final HomepageNetController.NextPageCallback listener;
    final WorthTagBean tab;
    TabExceptionRunnable(HomepageNetController owner, Exception e, HomepageNetController.NextPageCallback listener, WorthTagBean tab) {
        this.owner = owner;
        exception = e;
        this.listener = listener;
        this.tab = tab;
    }
 
    @Override
    public void run() {
        exception.printStackTrace();
        if(listener != null){
            listener.onPageError(tab, exception);
        }
    }
}
