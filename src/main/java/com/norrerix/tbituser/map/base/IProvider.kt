/*
 * Base type for every wrapper here, exposing an untyped value through provide().
 */
package com.norrerix.tbituser.map.base

interface IProvider {

    fun provide(): Any
}
