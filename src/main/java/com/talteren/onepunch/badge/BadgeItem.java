/*
 * Badge entry identified by a numeric id, with a visibility check.
 */
package com.talteren.onepunch.badge;

public class BadgeItem {

    private long badgeId;

    public long getBadgeId() {

        return badgeId;
    }

    public boolean isVisible() {

        return false;
    }

}
