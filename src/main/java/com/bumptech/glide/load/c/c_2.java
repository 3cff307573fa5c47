/*
 * Holds one non-null value, rejecting null with a NullPointerException; get returns it, a() always
 * reports 1 and recycle does nothing.
 */
package com.bumptech.glide.load.c;

import com.bumptech.glide.load.engine.j;

public class c_2<T> implements j<T> {
    protected final T a;

    public c_2(T data) {
        if (data == null) {
            throw new NullPointerException("Data must not be null");
        } else {
            this.a = data;
        }
    }

    @Override
    public final int a() {
        return 1;
    }
    
    @Override
    public final T get() {
        return this.a;
    }

    @Override
    public void recycle() {
    }
}
