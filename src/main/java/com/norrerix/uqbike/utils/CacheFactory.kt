/*
 * Caches factory results per parameter in an LruCache bounded to `limit` entries, building a value
 * only on a miss and allowing single or full eviction.
 */
package com.norrerix.uqbike.utils

import android.util.LruCache

class CacheFactory<PARAM, CREATE>(
    private val limit: Int,
    private val factory: (PARAM) -> CREATE
) {
    private val lruCache = LruCache<PARAM, CREATE>(limit)

    fun create(param: PARAM): CREATE {
        return lruCache[param] ?: factory(param).also {
            lruCache.put(param, it)
        }
    }

    fun remove(param: PARAM) {
        lruCache.remove(param)
    }

    fun clean() {
        // Trimming to zero evicts every entry, but the cache keeps its limit and stays usable.
        lruCache.trimToSize(0)
    }
}
