/*
 * Runs on the owner HomepageNetController's handler and passes the Volley error to the stored
 * callback's onError. The call is skipped when no callback was supplied.
 */
package com.talteren.onepunch.account;

import com.android.volley.VolleyError;

class SubjectPageErrorRunnable implements Runnable {

    final SubjectPageErrorListener owner;
    final VolleyError error;

    SubjectPageErrorRunnable(SubjectPageErrorListener owner, VolleyError error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        if(this.owner.callback != null) {
            this.owner.callback.onError(this.error);
        }

    }
}
