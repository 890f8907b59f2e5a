/*
 * Holds one shared integer code constant, nested under an inner interface.
 */
package com.talteren.onepunch.badge;

public interface BadgeCodes {

    public interface Codes {

        public static final int BADGE_CODE = 10001;

    }
}
