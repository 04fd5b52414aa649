/*
 * Shares one Gson instance, and parseJson's reified TypeToken keeps generic element types, such as
 * in List<Foo>.
 */
package com.norrerix.maintenance.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

val gson = Gson()

inline fun <reified T> String.parseJson(): T? {
    return gson.fromJson<T?>(this, object : TypeToken<T>() {}.type)
}

fun Any.toJson(): String {
    return gson.toJson(this)
}
