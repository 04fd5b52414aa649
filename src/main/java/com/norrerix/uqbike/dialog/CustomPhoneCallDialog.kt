/*
 * Shows a bottom sheet that lists phone entries, and tapping an entry passes its phone number to
 * PhoneUtil.call. newInstance stores the list in the fragment's arguments, and a delegated
 * property reads it back. onViewCreated resolves the list, falling back if needed, then gives it
 * to the adapter and attaches the adapter to the RecyclerView. onStart then restyles the window
 * that hosts the sheet.
 */
package com.norrerix.uqbike.dialog

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norrerix.maintenance.utils.PhoneUtil
import com.norrerix.maintenance.utils.bindArgument
import com.norrerix.uqbike.R
import com.norrerix.uqbike.adapter.PhoneInfoAdapter
import com.norrerix.uqbike.bean.PhoneInfo

class CustomPhoneCallDialog : BottomSheetDialogFragment() {

    companion object {
        private const val EXTRA_PHONE_INFO = "EXTRA_PHONE_INFO"

        /**
         * A null list is stored as null under EXTRA_PHONE_INFO, so the fallback in getPhoneInfo
         * applies. Arguments are kept by the framework when the fragment is recreated.
         */
        fun newInstance(phoneInfoList: List<PhoneInfo>?): CustomPhoneCallDialog {
            return CustomPhoneCallDialog().apply {
                arguments = bundleOf(
                    EXTRA_PHONE_INFO to phoneInfoList
                )
            }
        }
    }

    /**
     * Bound to the EXTRA_PHONE_INFO argument. It can be null or empty, and getPhoneInfo handles
     * both cases.
     */
    private val phoneInfoList: List<PhoneInfo>? by bindArgument(EXTRA_PHONE_INFO)
    private val adapter = PhoneInfoAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_custome_phone_call, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter always gets at least one row. For example, newInstance(emptyList()) shows a
        // single row whose label and number are both the consumer_hotline string.
        adapter.source = getPhoneInfo()
        // The clicked item is a PhoneInfo, and only its phone field is used for the call.
        adapter.setOnItemClickListener {
            PhoneUtil.call(it.phone)
        }

        requireView().findViewById<RecyclerView>(R.id.rcv)
            .layoutManager = LinearLayoutManager(view.context)
        requireView().findViewById<RecyclerView>(R.id.rcv)
            .adapter = adapter

    }

    // Falls back to the consumer hotline when no phone numbers were passed in
    private fun getPhoneInfo(): List<PhoneInfo> {
        var data = phoneInfoList
        if (data.isNullOrEmpty()){
            data = listOf(PhoneInfo(getString(R.string.consumer_hotline),
                getString(R.string.consumer_hotline)))
        }
        return data
    }

    /**
     * By onStart the sheet's view is attached to the dialog. This makes the parent of root_view
     * reachable so its background can be cleared.
     */
    override fun onStart() {
        super.onStart()
        (requireView().findViewById<ConstraintLayout>(R.id.root_view).parent as View).setBackgroundColor(Color.TRANSPARENT)
        // The translucent-status flag is only added on KitKat or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

}
