/*
 * Carries either a result or a throwable, and both default to null.
 */
package com.norrerix.maintenance.utils

class ErrorWrapper<out T>(val data: T? = null, val throwable: Throwable? = null)
