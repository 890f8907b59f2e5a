/*
 * Callbacks that receive the id of an added or updated badge.
 */
package com.talteren.onepunch.badge;

public interface BadgeListener {

    public void onBadgeAdded(long badgeId);

    public void onBadgeUpdated(long badgeId);

}
