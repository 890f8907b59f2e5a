/*
 * Orders MessageInfo objects by their time field.
 */
package com.talteren.onepunch.push.data;

import java.util.Comparator;

public class MessageTimeComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // Raw Comparator, so both arguments are cast: a non-MessageInfo argument throws
        // ClassCastException and a null one throws NullPointerException.
        return compareByTime((MessageInfo)o1, (MessageInfo)o2);
    }
    
    // newest first
    public int compareByTime(MessageInfo left, MessageInfo right){
        long leftTime = left.getTime();
        long rightTime = right.getTime();
        // Explicit comparisons avoid the overflow that subtracting two longs and casting to int
        // could cause; times 200 and 100 give -1, putting 200 first.
        if(leftTime == rightTime)
            return 0;
        else if(leftTime > rightTime)
            return -1;
        else
            return 1;
    }
}
