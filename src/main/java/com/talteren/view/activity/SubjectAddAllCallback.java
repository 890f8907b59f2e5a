/*
 * Callback for a product-page load made for adding everything to the cart. On success it closes
 * the progress dialog and adds every product of the page in one addItems call; on failure it
 * closes the dialog and shows the error. Both paths first check the activity's destroyed flag.
 */
package com.talteren.view.activity;

import com.talteren.onepunch.base.net.ErrorToaster;
import com.talteren.onepunch.bean.GambleBean;
import com.talteren.onepunch.account.HomepageNetController;
import com.talteren.onepunch.cart.ShoppingCartManager;

import java.util.ArrayList;

/**
 * Adds a loaded product page to the shopping cart instead of showing it.
 */
class SubjectAddAllCallback implements HomepageNetController.SubjectPageCallback {

    final SubjectShoppingActivity activity;

    SubjectAddAllCallback(SubjectShoppingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubjectLoaded(ArrayList<GambleBean> products, int nextPage, int totalCount) {
        // The same destroyed guard as in onError, so nothing is done on a finished screen.
        if (activity.destroyed) {
            return;
        }
        activity.dismissProgressDialog();

        // A null or empty page just closes the dialog and adds nothing.
        if (products != null && products.size() > 0) {
            // The activity itself is passed as the cart manager's context.
            ShoppingCartManager.getInstance(activity).addItems(products);
        }
    }

    @Override
    public void onError(Exception error) {
        // Late results after destruction are dropped, so no dialog or toast is touched on a
        // destroyed activity.
        if (activity.destroyed) {
            return;
        }
        activity.dismissProgressDialog();
        ErrorToaster.showError(activity.getApplicationContext(), error);
    }
}
