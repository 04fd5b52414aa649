package com.norrerix.uqbike.config

import com.norrerix.maintenance.factory.AAppMapFactory
import java.util.Locale
import java.util.TimeZone

object FlavorConfig {
    object NET {
        /**
         * The REST server's root. The system property uqbike.baseUrl points it elsewhere, e.g. at the
         * stand-in server for runs and tests here; it is read once, when NET is first used.
         */
        @JvmField
        val BASE_URL: String = System.getProperty("uqbike.baseUrl", "http://client.example/")
        const val PLATFORM_ID: Int = 78
        const val UPDATE_URL = "version/android/version_app.xml"
        const val UPGRADE_DESC_URL = "version/android/Explain_app.xml"
    }


    object Local {
        /**
         * These getters read the current default on every call, so a later change of device locale
         * is picked up.
         */
        val timeZone: TimeZone
            get() = TimeZone.getDefault()
        val language: String
            get() = Locale.getDefault().language ?: ""

        val country: String
            get() = Locale.getDefault().country ?: ""

        /**
         * For Chinese, the country code is sent instead, e.g. "CN" or "TW". Otherwise it is the
         * language code, e.g. "en".
         */
        val serviceLanguage: String
            get() =
                if (language.equals("zh", ignoreCase = true)) country else language
    }

    val mapFactory: AAppMapFactory = AAppMapFactory
}
