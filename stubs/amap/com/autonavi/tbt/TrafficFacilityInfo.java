/* AMap navigation stand-in: a type the navigation listener is given; the stand-in carries nothing in it. */
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
