/*
 * Bottom sheet that lists the strings from its arguments in a RecyclerView with dividers. Tapping
 * an item reports that item's index to the host activity through ItemClickListener, and the cancel
 * text dismisses the sheet. onStart makes the sheet's container transparent and, on KitKat and
 * above, sets a translucent status bar.
 */
package com.norrerix.uqbike.dialog

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norrerix.maintenance.utils.bindArgument
import com.norrerix.uqbike.R
import com.norrerix.uqbike.adapter.SimpleAdapter

class SimpleDialog : BottomSheetDialogFragment() {

  private val strings: List<String> by bindArgument(EXTRA_STRING)

  /**
   * Created with the fragment; its items are set only once the view exists.
   */
  private val adapter: SimpleAdapter = SimpleAdapter()

  /**
   * The host activity must implement this, because item clicks cast the activity to it.
   */
  interface ItemClickListener {
    fun onItemClick(position: Int)
  }

  companion object {
    private const val EXTRA_STRING = "EXTRA_STRING"
    fun newInstance(strings: List<String>): SimpleDialog {
      val dialog = SimpleDialog()
      dialog.arguments = bundleOf(
          EXTRA_STRING to strings
      )
      return dialog
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.dialog_simple, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    adapter.source = strings
    // indexOf returns the first match, so with duplicates such as ["A","B","A"] a tap on the third
    // row reports 0. Tapping an item does not dismiss the sheet.
    adapter.setOnItemClickListener { string ->
      (activity as ItemClickListener).onItemClick(strings.indexOf(string))
    }
    requireView().findViewById<RecyclerView>(R.id.rcv).layoutManager = LinearLayoutManager(view.context)
    requireView().findViewById<RecyclerView>(R.id.rcv).addItemDecoration(DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL))
    requireView().findViewById<RecyclerView>(R.id.rcv).adapter = adapter
    requireView().findViewById<TextView>(R.id.text_cancel).setOnClickListener(object : View.OnClickListener {
      private val clickHelper = com.peltania.plugin.ClickAntiShakeHelper()

      override fun onClick(view: View) {
        if (!clickHelper.check(view)) {
          return
        }
        dismissAllowingStateLoss()
      }
    })
  }

  override fun onStart() {
    // root_view's parent is the container that holds the layout; clearing its background lets the
    // layout's own background show through.
    super.onStart()
    (requireView().findViewById<LinearLayout>(R.id.root_view).parent as View).setBackgroundColor(Color.TRANSPARENT)

    // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older versions skip it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
  }
}
