/*
 * Smallest view contract, under which any view can show an error message.
 */
package com.norrerix.uqbike.base

interface BaseView {
    fun showErrMsg(message: String)
}
