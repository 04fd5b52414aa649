package com.norrerix.uqbike.bean

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * A tab that shows only its title.
 */
class SimpleCustomTabEntity(private val title: String) : CustomTabEntity {

    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = 0

    override fun getTabUnselectedIcon(): Int = 0
}
