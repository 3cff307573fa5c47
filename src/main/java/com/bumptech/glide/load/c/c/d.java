/*
 * Sizes as a.b().length plus com.bumptech.glide.g.i.a(a.c()); recycle calls a.stop() then a.f().
 */
package com.bumptech.glide.load.c.c;

public class d extends com.bumptech.glide.load.c.a.a_2<b_2> {

    public d(b_2 resource) {
        super(resource);
    }

    @Override
    public int a() {
        return a.b().length + com.bumptech.glide.g.i.a(a.c());
    }

    @Override
    public void recycle() {
        a.stop();
        a.f();
    }
}
