/*
 * Phone number paired with an optional message to show.
 */
package com.norrerix.uqbike.bean

import java.io.Serializable

data class PhoneInfo(val phone: String, val showMessage: String?): Serializable
