/*
 * Error signalled when the mobile-number prefetch fails, carrying the result text.
 */
package com.norrerix.uqbike.onepasslogin

class PrefetchMobileNumberThrowable(msg: String?) : Throwable(msg)
