/*
 * Records a new push client ID on PushManager and persists it through the message store. Both
 * steps run under manager.lock, so other code locking on it never sees the field set while the
 * save is still pending.
 */
package com.talteren.onepunch.push;

class SetClientIdTask implements Runnable {

    final PushManager manager;
    final String clientId;

    SetClientIdTask(PushManager manager, String clientId) {
        super();
        this.manager = manager;
        this.clientId = clientId;
    }

    @Override
    public void run() {
        synchronized (manager.lock) {
            manager.clientId = clientId;
            if( manager.messageStore != null ) {
                manager.messageStore.saveClientId(manager.context, manager.clientId);
            }
        }
    }

}
