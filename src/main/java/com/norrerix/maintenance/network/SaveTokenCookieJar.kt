/*
 * Keeps cookies in memory, keyed by URL authority. The map is created lazily and seeded for the
 * base URL's authority with cookies restored from CookieStore. Responses replace old cookies of
 * the same name, and cookies from a login response are also persisted.
 */
package com.norrerix.maintenance.network

import com.norrerix.uqbike.config.FlavorConfig
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class SaveTokenCookieJar : CookieJar {
    private val cookieStore: MutableMap<String?, List<Cookie>> by lazy {
        // If the base URL fails to parse, the seed entry's key is null.
        mutableMapOf<String?, List<Cookie>>(HttpUrl.parse(FlavorConfig.NET.BASE_URL)?.uri()?.authority to CookieStore.restoreCookie())
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // For example, stored cookies a and b plus an incoming b' give a, b'. The old b is dropped
        // by name, and the new cookies are appended.
        cookieStore[url.uri().authority] = loadForRequest(url).filter { old -> cookies.none { it.name() == old.name() } } + cookies
        if (isLoginUrl(url)) saveLoginCookies(cookies)
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return cookieStore[url.uri().authority] ?: listOf()
    }

    private fun isLoginUrl(url: HttpUrl): Boolean {
        val urlString = url.toString()
        return urlString.endsWith("user/login.do")
    }

    private fun saveLoginCookies(cookies: List<Cookie>) {
        CookieStore.saveCookie(cookies)
    }
}
