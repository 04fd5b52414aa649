/*
 * Marks a one-pass token request that was cancelled, carried as a throwable.
 */
package com.norrerix.uqbike.onepasslogin

class OnePassCancelThrowable(message: String? = null) : Throwable(message)
