/*
 * Delivers one parsed page to the callback's onSubjectLoaded on the thread of the handler it was
 * posted to. It carries the item list, the next page number and the total count; a null callback
 * skips delivery.
 */
package com.talteren.onepunch.account;

import java.util.ArrayList;

class SubjectPageRunnable implements Runnable {

    final SubjectPageListener owner;
    final ArrayList subjects;
    final int nextPage;
    final int allCount;

    SubjectPageRunnable(SubjectPageListener owner, ArrayList subjects, int nextPage, int allCount) {
        this.owner = owner;
        this.subjects = subjects;
        this.nextPage = nextPage;
        this.allCount = allCount;
    }

    @Override
    public void run() {
        if(this.owner.callback != null) {
            this.owner.callback.onSubjectLoaded(this.subjects, this.nextPage, this.allCount);
        }

    }
}
