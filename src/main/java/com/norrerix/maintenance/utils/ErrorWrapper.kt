package com.norrerix.maintenance.utils

/**
 * Pairs data with a Throwable that may be null.
 */
class ErrorWrapper<out T>(val data: T, val throwable: Throwable?)
