/*
 * Runs on the main-thread handler once a location task finishes and gives the controller's shared
 * locationInfo to each queued callback one time.
 */
package com.talteren.onepunch.location.controler;

class CallbackNotifier implements Runnable {
    final LocationTask task;

    CallbackNotifier(LocationTask locationTask) {
        this.task = locationTask;
    }

    @Override
    public void run() {
        if (this.task.receiver.controller.callbacks != null) {
            // The copy-on-write set iterates over a snapshot, so removing each callback inside the
            // loop is allowed.
            for (LocationController.LocationCallback callback : this.task.receiver.controller.callbacks) {
                this.task.receiver.controller.callbacks.remove(callback);
                callback.onLocation(this.task.receiver.controller.locationInfo);
            }
        }
    }
}
