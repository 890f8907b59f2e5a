/*
 * Hands a stored exception to a subject-page callback's onError when run, on whatever thread
 * executes it. A null callback makes the run a no-op.
 */
package com.talteren.onepunch.account;

class FailureRunnable implements Runnable {

    final HomepageNetController owner;
    final HomepageNetController.SubjectPageCallback callback;
    final Exception exception;

    FailureRunnable(HomepageNetController owner, HomepageNetController.SubjectPageCallback callback, Exception exception) {
        this.owner = owner;
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        if(this.callback != null) {
            this.callback.onError(this.exception);
        }

    }
}
