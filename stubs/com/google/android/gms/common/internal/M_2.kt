// Stand-in for the null check that the callers name M_2; it hands on to basement's Preconditions.
package com.google.android.gms.common.internal

object M_2 {
    @JvmStatic
    fun <T> g(x: T?): T = Preconditions.checkNotNull(x)
}
