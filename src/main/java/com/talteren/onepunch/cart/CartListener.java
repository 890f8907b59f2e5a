/*
 * Declares an empty cart listener interface with no methods to implement.
 */
package com.talteren.onepunch.cart;

public interface CartListener {

}
