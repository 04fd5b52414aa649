/*
 * Shows one Message: createIntent stores it as an intent extra, and onCreate reads it back through
 * the message property to fill the title, time and content views, while the toolbar's back icon
 * closes the screen.
 */
package com.norrerix.uqbike.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.norrerix.maintenance.utils.bindExtra
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.Message
import com.peltania.plugin.ClickAntiShakeHelper
import org.jetbrains.anko.intentFor

class MessageDetailActivity : BaseActivity() {

    companion object {
        /**
         * Shared key; createIntent and the message property must use the same value or the extra
         * is not found.
         */
        private const val EXTRA_MESSAGE = "EXTRA_MESSAGE"
        fun createIntent(context: Context, message: Message): Intent{
            return context.intentFor<MessageDetailActivity>(EXTRA_MESSAGE to message)
        }
    }

    /**
     * Read from the launching intent under EXTRA_MESSAGE, so start this activity with an intent
     * from createIntent.
     */
    private val message by bindExtra<Message>(EXTRA_MESSAGE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_detail)

        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.my_message)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.icon_back)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object: View.OnClickListener{
            // Held by the listener object, so its state persists across clicks on this toolbar.
            private val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View?) {
                // Clicks that check rejects are ignored; only accepted clicks finish the activity.
                if(!clickHelper.check(v)){return}
                finish()
            }
        })
        findViewById<TextView>(R.id.text_title).text = message.title
        findViewById<TextView>(R.id.text_time).text = message.createTime
        findViewById<TextView>(R.id.text_content).text = message.content
    }
}
