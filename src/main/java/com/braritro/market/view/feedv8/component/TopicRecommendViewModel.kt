/*
 * Keeps a live list of recommended topics for the text being typed and recomputes it off the main
 * thread whenever the text, trigger node or exclusions change. onRecentText stores the text, picks
 * the trigger node from the last closed #topic# in it, cancels any pending run and starts a new
 * one. The node and exclusion setters change state and then call onRecentText again with the
 * stored text.
 */
package com.braritro.market.view.feedv8.component

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.util.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class TopicRecommendViewModel : ViewModel() {

    val topics = MutableStateFlow<List<TopicInfo>>(emptyList())
    val currentTopic = MutableStateFlow<TopicInfo?>(null)

    private var text = ""
    private var recentTextJob: Job? = null

    // 排除的话题
    private var excludeTopics = emptySet<String>()
    // 触发推荐的节点名
    private var nodeType: String = "0"
    private var nodeName: String = ""
    /**
     * True only when text detection set node "3", so only that automatic switch is undone once the
     * text holds no topic.
     */
    private var topicNodeSet = false

    init {
        viewModelScope.launch {
            TopicRecommendConfig.initHot()
            onRecentText(text)
        }
    }

    /**
     * 检测输入文本中是否包含话题，如果包含则更新推荐节点
     * @param text 当前输入文本
     */
    private fun updateTopicNode(text: String) {
        val extractedTopics = extractTopics(text)

        if (extractedTopics.isNotEmpty()) {
            val lastTopic = extractedTopics.lastOrNull()
            if (lastTopic != null && lastTopic.isNotEmpty()) {
                // 如果当前已经是话题节点且触发节点相同，则跳过避免重复
                if (nodeType == "3" && nodeName == lastTopic) {
                    return
                }
                AppLogger.info("TopicRecommend--检测到话题输入，切换到话题节点: $lastTopic")
                nodeType = "3"
                nodeName = lastTopic
                topicNodeSet = true
            }
        } else {
            // 没有检测到话题，如果之前因为话题而切换了节点，则重置节点为无限制
            if (nodeType == "3" && topicNodeSet) {
                AppLogger.info("TopicRecommend--未检测到话题输入，重置节点为无限制")
                nodeType = "0"
                nodeName = ""
                topicNodeSet = false
            }
        }
    }

    // 提取文本中的话题
    private fun extractTopics(text: String): Set<String> {
        // Example: "hi #cats# more" yields "cats", but "#cats#x" gives nothing, because the
        // closing # must be followed by whitespace or the end of the text.
        return Regex("#([^# @\n]+)#(?=\\s|$)").findAll(text).map { it.groupValues[1] }.toSet()
    }

    fun onRecentText(text: String, cursorEnd: Int = text.length) {
        this.text = text
        updateTopicNode(text)
        // The default toString of this instance serves as the page key.
        val page = toString()
        recentTextJob?.cancel()
        recentTextJob = viewModelScope.launch {
            withContext(Dispatchers.Default) {
                val topicInfoList = TopicRecommendConfig.recommendTopics(
                    page,
                    text,
                    cursorEnd,
                    excludeTopics,
                    nodeType,
                    nodeName
                )
                topics.value = topicInfoList
            }
        }
    }

    fun setNodeState(nodeType: String, nodeName: String) {
        this.nodeType = nodeType
        this.nodeName = nodeName
        // 手动设置节点时，重置自动设置标记
        topicNodeSet = false
        onRecentText(text)
    }

    // 更新额外排除的话题
    fun updateExcludeTopics(texts: List<String>) {
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                // Each text is replaced by its segmented words, and the result overwrites all
                // earlier exclusions.
                this@TopicRecommendViewModel.excludeTopics = texts.flatMap { TopicRecommendConfig.segmentText(it) }.toSet()
            }
            // 更新排除话题后重新推荐
            onRecentText(text)
        }
    }

    // 单次排除话题
    fun setExcludeTopic(topic: String?) {
        // A null or empty topic clears every exclusion, including those set by
        // updateExcludeTopics.
        excludeTopics = if (topic.isNullOrEmpty()) emptySet() else setOf(topic)
        onRecentText(text)
    }
}
