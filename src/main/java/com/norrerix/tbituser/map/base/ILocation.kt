/*
 * Location source: two PublishSubject streams, a nullable last fix, and teardown.
 */
package com.norrerix.tbituser.map.base

import com.norrerix.uqbike.map.bean.Location

import io.reactivex.subjects.PublishSubject

interface ILocation {

    fun requestLocation(): PublishSubject<Location>

    fun requestDisposableLocation(): PublishSubject<Location>

    fun getLastLocation(): Location?

    fun destroy()
}
