/*
 * Binds one item of type T into its views, or clears them.
 */
package com.talteren.view.fragment;

public abstract class ItemHolder<T> {

    public abstract void bind(T bean);
    public abstract void clear();
}
