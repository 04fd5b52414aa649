/*
 * A provider type used as the marker icon in MarkerOptionWrapper.
 */
package com.norrerix.tbituser.map.base

interface IBitmapDescriptor : IProvider
