/*
 * Shows a bottom sheet with an optional title and a list of rows, built by pairing an image list
 * with a message list by position. newInstance packs the title, images and messages into
 * arguments. onViewCreated reads them back, shows or hides the title, builds rows of (index,
 * image, message) and hands them to the adapter. Callers assign onItemClickListener to get the
 * tapped row's index, and onCancelListener to learn when the sheet was cancelled. Both listeners
 * default to no-ops and are read when they fire.
 */
package com.norrerix.uqbike.dialog

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norrerix.maintenance.utils.bindArgument
import com.norrerix.uqbike.R
import com.norrerix.uqbike.adapter.CustomerServiceAdapter

class CustomerServiceBottomSheep : BottomSheetDialogFragment() {

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_IMAGES = "EXTRA_IMAGES"
        private const val EXTRA_MESSAGES = "EXTRA_MESSAGES"

        /**
         * Every parameter may be null. A null list adds no rows from its side, and a null title
         * hides the title view.
         */
        fun newInstance(
            title: String?,
            images: List<Int>?,
            messages: List<String>?,
        ): CustomerServiceBottomSheep {
            return CustomerServiceBottomSheep().apply {
                arguments = bundleOf(
                    EXTRA_TITLE to title,
                    EXTRA_IMAGES to images,
                    EXTRA_MESSAGES to messages,
                )
            }
        }
    }

    private val title: String? by bindArgument(EXTRA_TITLE)
    private val images: List<Int>? by bindArgument(EXTRA_IMAGES)
    private val messages: List<String>? by bindArgument(EXTRA_MESSAGES)

    /**
     * Receives the row's index, which is its position in images and messages. It is not an image
     * resource.
     */
    var onItemClickListener: (Int) -> Unit = {}
    /**
     * Because this is a plain property and not an argument, it resets to a no-op if the fragment
     * is recreated, unless the caller assigns it again.
     */
    var onCancelListener: () -> Unit = {}

    private val adapter = CustomerServiceAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_customer_service, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When there is no title the TextView is hidden rather than left showing the layout's
        // text.
        if (title != null) {
            requireView().findViewById<TextView>(R.id.text_title).text = title
        } else {
            requireView().findViewById<TextView>(R.id.text_title).isVisible = false
        }

        // Pairs images and messages by index; the shorter list yields nulls
        val source = mutableListOf<Triple<Int, Int?, String?>>()
        (0 until maxOf(images?.size ?: 0, messages?.size ?: 0)).forEach {
            // For example, with 2 images and 3 messages the rows are (0,i0,m0), (1,i1,m1) and
            // (2,null,m2). With both lists null there are no rows.
            source.add(Triple(it, images?.getOrNull(it), messages?.getOrNull(it)))
        }

        adapter.source = source
        adapter.setOnItemClickListener {
            // The row's first element is the index, so the caller can map it back to its own
            // lists.
            onItemClickListener(it.first)
        }

        requireView().findViewById<RecyclerView>(R.id.rcv)
            .layoutManager = LinearLayoutManager(view.context)
        requireView().findViewById<RecyclerView>(R.id.rcv)
            .adapter = adapter
    }

    /**
     * onCancel fires on cancellation, such as back or an outside touch, and not on a plain
     * dismiss.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancelListener()
    }

    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

}
