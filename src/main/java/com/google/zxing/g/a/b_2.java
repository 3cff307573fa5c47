/*
 * Holds the matrix that was scanned together with the list of eight-slot corner-point arrays found
 * in it, each returned by a getter.
 */
package com.google.zxing.g.a;

import com.google.zxing.g_2;

import java.util.List;

public final class b_2
{
    private final com.google.zxing.common.b_2 a;

    private final List<g_2[]> b;

    public b_2(com.google.zxing.common.b_2 matrix, List<g_2[]> rows) {
        this.a = matrix;
        this.b = rows;
    }

    public com.google.zxing.common.b_2 a()
    {
        return a;
    }
    
    public List<g_2[]> b() {
        return b;
    }
}
