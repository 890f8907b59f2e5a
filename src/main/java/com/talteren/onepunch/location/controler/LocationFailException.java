/*
 * Checked exception that passes only a message to Exception.
 */
package com.talteren.onepunch.location.controler;

public class LocationFailException extends Exception {
    public LocationFailException(String str) {
        super(str);
    }
}
