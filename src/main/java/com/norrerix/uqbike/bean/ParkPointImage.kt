package com.norrerix.uqbike.bean

/**
 * An image of a park point; the app reads none of its fields.
 */
class ParkPointImage
