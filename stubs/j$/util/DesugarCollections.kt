// Stand-in for the desugaring library's collections; it hands on to java.util.Collections.
package `j$`.util

import java.util.Collections

object DesugarCollections {
    @JvmStatic
    fun <K, V> synchronizedMap(map: MutableMap<K, V>): MutableMap<K, V> = Collections.synchronizedMap(map)
}
