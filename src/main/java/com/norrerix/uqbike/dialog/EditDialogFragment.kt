/*
 * Shows a bottom sheet with a title, an editable field, and cancel and confirm buttons. title and
 * message can be assigned before or after the view exists. The setters update the views when they
 * are present, and onViewStateRestored reapplies any value that was set. Both buttons return early
 * when their ClickAntiShakeHelper check fails. Cancel dismisses the sheet, while confirm only
 * reports the current text.
 */
package com.norrerix.uqbike.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norrerix.uqbike.R
import com.peltania.plugin.ClickAntiShakeHelper

class EditDialogFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_dialog, container, false)
    }

    companion object {
        // Sentinel compared by identity to tell whether a value was ever set
        private val InitString = String()
    }

    /**
     * Receives the field's text at the time of the tap. The sheet stays open, so the caller
     * decides when to dismiss it.
     */
    var onConfirmListener: (String) -> Unit = {}

    /**
     * Before the view exists, view is null and the assignment only stores the field.
     * onViewStateRestored applies it later.
     */
    var title : String = InitString
        set(value) {
            field = value
            view?.findViewById<TextView>(R.id.text_title)?.text = value
        }

    var message : String = InitString
        set(value) {
            field = value
            view?.findViewById<EditText>(R.id.edit_value)?.setText(value)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.text_cancel).setOnClickListener(
            object : View.OnClickListener {
                // Each listener owns its own helper, so the cancel and confirm checks are
                // independent.
                private val clickHelper = ClickAntiShakeHelper()
                override fun onClick(v: View) {
                    if (!clickHelper.check(v)) return
                    // dismissAllowingStateLoss still dismisses after the host's state has been
                    // saved, where dismiss would throw.
                    this@EditDialogFragment.dismissAllowingStateLoss()
                }
            }
        )
        requireView().findViewById<TextView>(R.id.text_confirm).setOnClickListener(
            object : View.OnClickListener {
                private val clickHelper = ClickAntiShakeHelper()
                override fun onClick(v: View) {
                    if (!clickHelper.check(v)) return
                    onConfirmListener(requireView().findViewById<EditText>(R.id.edit_value).text.toString())
                }
            }
        )

    }

    /**
     * This runs after the views restore their saved state. Any title or message assigned to this
     * instance therefore overrides restored text, while unset ones leave it alone.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The check compares by identity, so any assigned string counts as set, whatever its
        // content.
        if (title !== InitString) {
            requireView().findViewById<TextView>(R.id.text_title).text = title
        }
        if (message !== InitString) {
            requireView().findViewById<EditText>(R.id.edit_value).setText(message)
        }
    }

}
