package com.norrerix.maintenance.utils

/**
 * 空数据
 */
internal object UNINITIALIZED_VALUE
