/*
 * Keeps one shared controller that holds a list of badge items and, for each badge id, a list of
 * listeners. updateBadge replaces each stored item whose id matches and then calls onBadgeUpdated
 * on every listener registered for that id. getBadge scans the list under the instance lock and
 * returns a match only when it reports itself visible. Listener registration runs outside that
 * lock.
 */
package com.talteren.onepunch.badge;

import android.content.Context;

import com.base.util.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BadgeController {

    private static final String TAG = "BadgeController";
    private static final boolean DEBUG = true;

    private static BadgeController instance;

    private Context context;
    // Listeners keyed by the badge id as a string
    private HashMap<String, ArrayList<BadgeListener>> listenersById;

    private ArrayList<BadgeItem> badges;

    private BadgeController(Context context) {

        this.context = context;

        Logger.setEnabled(true, TAG);

        initBadges();
    }

    /**
     * Creates the instance on the first call; later calls ignore their context argument and return
     * that same object.
     */
    public static BadgeController getInstance(Context context) {
        if (instance == null) {
            instance = new BadgeController(context);
        }
        return instance;
    }

    private void initBadges() {

        this.badges = new ArrayList<BadgeItem>();
    }

    private void refreshBadges() {

    }

    /**
     * Creates the map on first registration. Ids are keyed by their decimal string, so id 42
     * becomes key "42". Adding the same listener twice stores it twice, and it is then notified
     * twice.
     */
    public void addListener(long badgeId, BadgeListener listener) {

        if (listenersById == null) {
            listenersById = new HashMap<String, ArrayList<BadgeListener>>();
        }

        ArrayList<BadgeListener> listeners = listenersById.get(String.valueOf(badgeId));
        if (listeners == null) {
            listeners = new ArrayList<BadgeListener>();
        }

        listeners.add(listener);

        listenersById.put(String.valueOf(badgeId), listeners);
    }

    public void removeListener(BadgeListener listener) {

    }

    public BadgeItem getBadge(long badgeId) {

        synchronized (this) {
            Iterator<BadgeItem> iterator = this.badges.iterator();
            while (iterator.hasNext()) {
                BadgeItem badge = iterator.next();
                // The search stops at the first item with this id. If that item is not visible,
                // the result is null, even when a later item has the same id.
                if (badge.getBadgeId() == badgeId) {
                    if (badge.isVisible()) {
                        return badge;
                    }
                    break;
                }
            }
        }
        return null;
    }

    public void updateBadge(BadgeItem badge) {

        synchronized (this) {
            for (int i = 0; i < this.badges.size(); i++) {

                // Overwrites every position with a matching id, not just the first. If no item
                // matches, the list stays unchanged, but listeners are still notified below.
                if (this.badges.get(i).getBadgeId() == badge.getBadgeId()) {
                    badges.set(i, badge);
                }
            }
        }

        // Listeners are called only after the synchronized block has exited.
        notifyListeners(badge);

        refreshBadges();

    }

    public void dismissBadge(long badgeId) {

    }

    /**
     * Uses the same decimal-string key that addListener builds. Nothing happens when no map exists
     * or no listener is registered for the id.
     */
    private void notifyListeners(BadgeItem badge) {

        if (listenersById != null) {
            ArrayList<BadgeListener> listeners = listenersById.get(String.valueOf(badge.getBadgeId()));
            if (listeners != null) {
                for (BadgeListener listener : listeners) {
                    listener.onBadgeUpdated(badge.getBadgeId());
                }
            }
        }
    }

}
