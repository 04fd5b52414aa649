package com.norrerix.maintanenceplus.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object InputMethodUtils {

    /**
     * Closes the soft keyboard open in the window that holds the view.
     */
    fun hideInput(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
