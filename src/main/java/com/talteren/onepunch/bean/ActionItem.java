/*
 * Read-only view of a tappable entry: its id, title, action code and value.
 */
package com.talteren.onepunch.bean;

public interface ActionItem {
    
    long getId();

    String getTitle();

    int getAction();

    String getValue();
}
