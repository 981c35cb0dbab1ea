/*
 * Builds one tab per tag from the "tag_array" intent extra, using the tag as the page title and a
 * DataListFragment that loads that tag's topic list.
 */
package com.braritro.market.view.node.topic

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.braritro.market.view.base.TabActivity
import com.braritro.market.view.main.DataListFragment

class TopicTagTabActivity : TabActivity() {

    private lateinit var tagList: Array<String>

    override fun getFragmentItem(position: Int): Fragment {
        // Encoding keeps tags containing spaces, & or # inside the query value, so "a b" becomes
        // "a%20b".
        val s = Uri.encode(tagList[position])
        return DataListFragment.newInstance("#/topic/topicTagList?tags=$s")
    }

    override fun getPageTitle(position: Int): String {
        return tagList[position]
    }

    override fun getDefaultPosition(): Int {
        return 0
    }

    override fun onCreateTabs(): Array<String> {
        return tagList
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the lateinit list is ready for the tab callbacks; a missing
        // extra throws instead.
        tagList = intent.getStringArrayExtra("tag_array") ?: throw RuntimeException("参数错误")
        super.onCreate(savedInstanceState)
        // The optional "tag_index" extra picks the starting tab and falls back to 0.
        val intExtra = intent.getIntExtra("tag_index", 0)
        getViewPager().currentItem = intExtra
        getToolbar().title = "更多话题"
    }

    companion object
}
