/*
 * Contract for screens that reload their content on demand through refresh().
 */
package com.talteren.view.fragment;

public interface Refreshable {
    void refresh();
}
