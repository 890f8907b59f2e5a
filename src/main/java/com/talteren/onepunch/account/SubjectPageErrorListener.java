/*
 * Volley error callback for a subject-page request. It forwards the error by posting a
 * SubjectPageErrorRunnable to the owner's handler. When that handler is null, nothing is posted
 * and the callback never sees the error.
 */
package com.talteren.onepunch.account;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SubjectPageErrorListener implements Response.ErrorListener {

    final HomepageNetController owner;
    final HomepageNetController.SubjectPageCallback callback;

    SubjectPageErrorListener(HomepageNetController owner, HomepageNetController.SubjectPageCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if(this.owner.handler != null) {
            this.owner.handler.post(new SubjectPageErrorRunnable(this, error));
        }

    }

}
