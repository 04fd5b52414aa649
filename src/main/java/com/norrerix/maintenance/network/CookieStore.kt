/*
 * Persists OkHttp cookies by copying each Cookie's fields into a Gson-serializable CookieStore.
 * The whole list is written as one JSON array under the LOGIN_COOKIE preference key. restoreCookie
 * parses that JSON back and rebuilds a Cookie from each entry, returning an empty list when
 * nothing is stored or parsing fails.
 */
package com.norrerix.maintenance.network

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.norrerix.maintenance.config.Constant
import com.norrerix.maintenance.utils.SpUtil
import com.norrerix.maintenance.utils.gson
import okhttp3.Cookie
import java.io.Serializable

/**
 * @Description: Cookie序列化长久化
 */
class CookieStore(cookie: Cookie) : Serializable {

    /**
     * The SerializedName keys fix the JSON field names, so changing one makes previously saved
     * cookies unreadable for that field.
     */
    @SerializedName("name")
    var name: String? = cookie.name()
    @SerializedName("value")
    var value: String? = cookie.value()
    @SerializedName("expiresAt")
    var expiresAt: Long = cookie.expiresAt()
    @SerializedName("domain")
    var domain: String? = cookie.domain()
    @SerializedName("path")
    var path: String? = cookie.path()
    @SerializedName("secure")
    var isSecure: Boolean = cookie.secure()
    @SerializedName("httpOnly")
    var isHttpOnly = cookie.httpOnly()
    @SerializedName("hostOnly")
    var isHostOnly = cookie.hostOnly()
    @SerializedName("persistent")
    var isPersistent = cookie.persistent()

    /**
     * 把存储的Cookie信息转化为Cookie对象
     * @return Cookie
     */
    fun toCookie(): Cookie {
        // Name, value, path and domain must be non-null. An entry missing any of them throws here,
        // and restoreCookie keeps only the cookies it rebuilt before that entry.
        val builder = Cookie.Builder()
                .name(name!!)
                .value(value!!)
                .path(path!!)
        if (isSecure) {
            builder.secure()
        }
        // OkHttp's builder marks a cookie persistent only when expiresAt is set. Setting it
        // conditionally keeps session cookies as session cookies.
        if (isPersistent) {
            builder.expiresAt(expiresAt)
        }
        if (isHttpOnly) {
            builder.httpOnly()
        }
        // hostOnlyDomain keeps a cookie that had no Domain attribute from matching subdomains
        // after the restore.
        if (isHostOnly) {
            builder.hostOnlyDomain(domain!!)
        } else {
            builder.domain(domain!!)
        }
        return builder.build()
    }

    override fun toString(): String {
        return gson.toJson(this)
    }

    companion object {

        /**
         * 保存Cookie
         * @param cookies
         */
        fun saveCookie(cookies: List<Cookie>) {
            SpUtil.getInstance()
                .saveOrUpdate(
                    Constant.SpKey.LOGIN_COOKIE, ArrayList<CookieStore>().apply {
                        for (cookie in cookies) {
                            add(CookieStore(cookie))
                        }
                    }.let { gson.toJson(it) }
                )
        }

        /**
         * 还原Cookie
         * @return cookies
         */
        fun restoreCookie(): MutableList<Cookie> =
            mutableListOf<Cookie>().let { result ->
                SpUtil.getInstance().find(Constant.SpKey.LOGIN_COOKIE)?.let { str ->
                    try {
                        // The anonymous TypeToken keeps the List<CookieStore> element type, so
                        // Gson builds CookieStore objects rather than maps.
                        gson.fromJson<List<CookieStore>?>(
                            str,
                            object : TypeToken<List<CookieStore>?>() {}.type
                        )?.forEach { cookieStore ->
                            result.add(cookieStore.toCookie())
                        }
                    } catch (e: Exception) {

                    }
                }
                result
            }
    }
}
