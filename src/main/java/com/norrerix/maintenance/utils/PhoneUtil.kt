/*
 * Opens a tel: URI for the number; FLAG_ACTIVITY_NEW_TASK lets the activity start from a
 * non-activity context.
 */
package com.norrerix.maintenance.utils

import android.content.Intent
import android.net.Uri

object PhoneUtil {

    fun call(number: String){
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("tel:$number")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ContextUtil.getContext().startActivity(intent)
    }

}
