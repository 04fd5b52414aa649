/*
 * Keeps values in one private Bundle. That Bundle is stored under key in the outgoing saved state
 * and merged back on restore, and delegate passes it to each BundleLoader it creates.
 */
package com.norrerix.maintenance.utils

import android.os.Bundle
import java.lang.reflect.Type
import kotlin.reflect.KProperty

/**
 * 数据保存
 */
class SaveState(private val key: String) {
    private val bundle = Bundle()

    fun onSaveInstanceState(outState: Bundle?) {
        outState?.putBundle(key, bundle)
    }

    fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        savedInstanceState?.getBundle(key)?.run {
            // Merging with putAll keeps the same Bundle instance that delegate already handed out.
            bundle.putAll(this)
        }
    }

    fun <U, T> delegate(key: String, type: Type, onChange: ((property: KProperty<*>, old: T?, new: T?) -> Unit)? = null): BundleLoader<U, T> {

        return BundleLoader(bundle, key, type, onChange)
    }

}
