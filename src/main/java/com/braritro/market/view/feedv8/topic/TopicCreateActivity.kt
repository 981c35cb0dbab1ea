/*
 * Screen for creating a topic: it sets a toolbar title and fills its content frame with
 * TopicCreateBeforeFragment, seeded from the KEY_TITLE extra. A back press while that fragment is
 * showing asks for confirmation before the screen closes.
 */
package com.braritro.market.view.feedv8.topic

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.braritro.market.R
import com.braritro.market.util.UiUtils
import com.braritro.market.view.base.AlphaToolbarActivity
import com.braritro.market.view.base.show

class TopicCreateActivity : AlphaToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle("创建话题")
        // Each inset update moves the content below the action bar plus the top inset; for
        // example, a 56 bar and a 24 inset give 80 of top padding.
        binding.windowInsets.observe(this) {
            binding.contentRoot.setPadding(0, UiUtils.getActionBarSize(this) + it.top, 0, 0)
        }
    }

    override fun onCreateFragment(): Fragment {
        val title = intent.getStringExtra("KEY_TITLE") ?: ""
        return TopicCreateBeforeFragment.newInstance(title)
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        if (fragment is TopicCreateBeforeFragment) {
            val dialog = AlertDialog.Builder(this)
                    .setMessage("你要退出创建话题操作吗？")
                    .setPositiveButton("确认退出") { _, _ -> finish() }
                    .setNegativeButton("取消", null)
                    .create()
            dialog.show(supportFragmentManager, null)
        }
    }

    companion object

}
