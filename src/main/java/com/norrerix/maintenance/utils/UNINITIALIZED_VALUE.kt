package com.norrerix.maintenance.utils

/**
 * 空数据
 */
private object UNINITIALIZED_VALUE
