/*
 * Applies the result of a tag page request to PunchFragment, or reports its failure. Both
 * callbacks do nothing once the fragment is destroyed.
 */
package com.talteren.view.fragment;

import com.talteren.onepunch.base.net.ErrorToaster;
import com.talteren.onepunch.bean.WorthTagBean;
import com.talteren.onepunch.account.HomepageNetController;

class PunchItemListener implements HomepageNetController.NextPageCallback {

    final PunchFragment fragment;

    PunchItemListener(PunchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageLoaded(final WorthTagBean sender, final WorthTagBean result) {
        if (!fragment.destroyed) {
            // Clearing checked lets PunchScrollListener request this tag's next page again.
            sender.checked = false;
            // nextPage is read before it is overwritten below. While it is still 0, the old data
            // is dropped, so the result replaces it instead of being appended.
            if (sender.nextPage == 0) {
                sender.clearTabDatas();
            }
            sender.nextPage = result.nextPage;
            sender.dataTime = result.dataTime;
            sender.addTabDatas(result.getTabDatas());
            fragment.selectTag(sender);
            fragment.hideProgress();
        }
    }

    @Override
    public void onPageError(final WorthTagBean sender, Exception error) {
        if (!fragment.destroyed) {
            sender.checked = false;
            fragment.hideProgress();
            // The load-failed footer is shown only for the tag on screen. For any other tag, only
            // the tag titles are refreshed.
            if (sender == fragment.getCurrentTag()) {
                fragment.footerView.showLoadFailed();
            } else {
                fragment.refreshTagTitle();
            }
            ErrorToaster.showError(fragment.getActivity().getApplicationContext(), error);
        }
    }
}
