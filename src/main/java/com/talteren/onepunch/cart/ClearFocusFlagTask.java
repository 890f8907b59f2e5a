/*
 * Posted 500 ms after a count-field focus gain to set the holder's suppressFocusOut flag back to
 * false.
 */
package com.talteren.onepunch.cart;

class ClearFocusFlagTask implements Runnable {

    final CountFocusListener focusHandler;

    ClearFocusFlagTask(CountFocusListener f){
        this.focusHandler = f;
    }

    @Override
    public void run() {
        this.focusHandler.holder.suppressFocusOut = false;
    }
}
