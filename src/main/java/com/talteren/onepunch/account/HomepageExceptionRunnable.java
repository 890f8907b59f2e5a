/*
 * Reports an exception thrown while requestHomePage was building or queuing its request. It
 * delivers the exception to HomePageCallback.onError on the main looper and skips a null callback.
 */
package com.talteren.onepunch.account;

class HomepageExceptionRunnable implements Runnable {
    final HomepageNetController owner;
    final Exception exception;
    final HomepageNetController.HomePageCallback listener;

    HomepageExceptionRunnable(HomepageNetController owner, HomepageNetController.HomePageCallback listener, Exception e) {
        this.owner = owner;
        this.listener = listener;
        this.exception = e;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onError(exception);
        }
    }
}
