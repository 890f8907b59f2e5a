/*
 * Holds a mutable static channel number, 1 unless reassigned elsewhere.
 */
package com.talteren.util;

/**
 * The distribution channel this build was made for.
 */
public class ChannelHelper {

    public static int channel = 1;
}
