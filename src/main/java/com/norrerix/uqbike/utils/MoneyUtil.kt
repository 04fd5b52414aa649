/*
 * Converts amounts between stored and displayed units with a multiplier from string resources,
 * using 1 when that string isn't a number.
 */
package com.norrerix.uqbike.utils

import android.content.Context

import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.uqbike.R

object MoneyUtil{

    private val context: Context get() = ContextUtil.getContext()

    fun standard2Show(money:Float):Float{
        // With multiplier 100, a stored 250 shows as 2.5.
        return money / (context.getString(R.string.money_multiplier).toFloatOrNull() ?: 1f)
    }

    fun show2Standard(money:Float):Float{
        return money * (context.getString(R.string.money_multiplier).toFloatOrNull() ?: 1f)
    }
}
