/*
 * Builds topic suggestions for text being edited. loadConfig parses one entity's JSON into
 * node-scoped keyword rules, plain keyword entries and a default topic list, and initHot fetches
 * hot topic titles once. recommendTopics first adds topics from keyword rules that match the
 * current node, then topics from plain keywords, each group ordered by how close its keyword sits
 * to the cursor. It then adds filler for the page: default, recent and hot topics. A shared set of
 * used names, seeded with the text's words and the excluded topics, keeps every suggestion unique.
 * All state lives in this singleton's collections, and these stay empty until loadConfig runs.
 */
package com.braritro.market.view.feedv8.component

import com.braritro.market.extend.await
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Entity
import com.braritro.market.model.Topic
import com.braritro.market.util.AppLogger
import com.braritro.market.util.ConfigItem
import com.braritro.market.util.RxSchedulers
import com.braritro.market.util.StringUtils2
import kotlin.math.abs

object TopicRecommendConfig {
    // 旧格式：关键词到话题的映射
    private val legacyKeywordMap = HashMap<String, List<String>>()

    // 新格式规则：nodeType---nodeName---keyword
    private data class TopicRule(
        val nodeType: String,    // 节点类型：0,1,3,7
        val nodeName: String,    // 规则的节点名称（可为空）
        val keyword: String,     // 关键词（可为空）
        val topics: List<String> // 话题列表
    )

    /**
     * Holds only keys with exactly three parts and a node type of 0, 1, 3 or 7, in config order.
     */
    private val rules = mutableListOf<TopicRule>()

    private val recommendedTopics = mutableListOf<String>()
    private val hotTopics = mutableListOf<String>()

    /**
     * Filler suggestions per pageKey. An entry is written only after hot topics have loaded.
     */
    private val topicCache = HashMap<String, List<TopicInfo>>()

    fun logAllRules() {
        AppLogger.log("TopicRecommend--=== 所有解析的规则 ===")

        // 输出新格式规则
        AppLogger.log("TopicRecommend--新格式规则数量: ${rules.size}")
        rules.forEach { rule ->
            AppLogger.log("TopicRecommend--规则: ${rule.nodeType}---${rule.nodeName}---${rule.keyword} -> ${rule.topics}")
        }

        // 输出旧格式规则
        AppLogger.log("TopicRecommend--旧格式关键词数量: ${legacyKeywordMap.size}")
        legacyKeywordMap.forEach { (keyword, topics) ->
            AppLogger.log("TopicRecommend--关键词: $keyword -> $topics")
        }

        // 输出推荐话题
        AppLogger.log("TopicRecommend--推荐话题数量: ${recommendedTopics.size}")
        AppLogger.log("TopicRecommend--推荐话题: $recommendedTopics")

        AppLogger.log("TopicRecommend--=== 结束 ===")
    }

    fun segmentText(text: String): Set<String> {
        return StringUtils2.splitWords(text).toSet()
    }

    fun loadConfig(mainInitEntities: List<Entity>) {
        // If no entity has this id, null is handed to the parser. If parsing throws before the
        // clears below, the rules from the previous load stay in place.
        val asset = mainInitEntities.firstOrNull { it.entityId == "36839" }
        try {
            // Every top-level entry except the three reserved keys becomes its key paired with its
            // non-blank child names. Entries left with no names are dropped.
            val items = ConfigItem.parser.parse(asset?.extraData?.json).entries
                .filter { it.first !in listOf("cardId", "cardPageName", "default") }
                .map { it.first to it.second.children.mapNotNull { topic -> topic.name }.filter { name -> name.isNotBlank() }.toList() }
                .filter { it.second.isNotEmpty() }.toList()

            // 清空并重新构建规则
            legacyKeywordMap.clear()
            rules.clear()

            items.forEach { (key, topics) ->
                if (key.contains("---")) {
                    // 新格式：nodeType---nodeName---keyword
                    val parts = key.split("---")
                    // Keys with more or fewer "---" separators are ignored silently, as are node
                    // types outside the allowed four.
                    if (parts.size == 3) {
                        val nodeType = parts[0].trim()
                        val nodeName = parts[1].trim()
                        val keyword = parts[2].trim()
                        if (nodeType in listOf("0", "1", "3", "7")) {
                            // A type 0 rule matches every node, so its node name is not kept.
                            rules.add(TopicRule(nodeType, if (nodeType == "0") "" else nodeName, keyword, topics))
                        }
                    }
                } else {
                    // 旧格式：直接作为关键词
                    legacyKeywordMap[key] = topics
                }
            }

            // The JSON is parsed a second time to read the default group. If this step throws, the
            // rules are already rebuilt but recommendedTopics keeps its old contents.
            val defaultGroup = ConfigItem.parser.parse(asset?.extraData?.json).child("default")
            val topics = defaultGroup.children.mapNotNull { it.name }.filter { it.isNotBlank() }.toList()
            recommendedTopics.clear()
            recommendedTopics.addAll(topics)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // 在配置加载完成后输出所有规则
        logAllRules()
    }

    suspend fun initHot() {
        // Once a non-empty list has loaded, later calls return at once.
        if (hotTopics.isNotEmpty()) return
        // A failed request yields null and leaves hotTopics untouched, so a later call tries
        // again.
        val topics = runCatching {
            ApiManager.getInstance().topicList("", 1, null, null, null)
                .compose(RxSchedulers.defaultTransformer())
                .await()
        }.getOrNull()
        if (topics != null) {
            hotTopics.clear()
            // Entities that are not Topic are dropped, and a null title becomes an empty string.
            hotTopics.addAll(topics.filterIsInstance<Topic>().map { it.title.orEmpty() })
        }
    }

    fun recommendTopics(
        pageKey: String,
        text: String,
        cursorEnd: Int,
        excludeTopic: Set<String>,
        currentNodeType: String,
        currentNodeName: String // 不可为空，可以为空字符串
    ): List<TopicInfo> {
        val topicInfos = mutableListOf<TopicInfo>()

        // This set marks names as used: words already in the text are never suggested.
        val segments = segmentText(text).toMutableSet()

        AppLogger.log("TopicRecommend--=== 开始话题推荐 ===")
        AppLogger.log("TopicRecommend--当前节点类型: $currentNodeType, 节点名称: $currentNodeName")
        AppLogger.log("TopicRecommend--输入文本: \"$text\"")
        AppLogger.log("TopicRecommend--解析的规则数量: ${rules.size}, 旧格式关键词数量: ${legacyKeywordMap.size}")
        
        if (excludeTopic.isNotEmpty()) {
            segments.addAll(excludeTopic)
        }

        // A negative cursor is treated as the end of the text.
        val cursorPosition = if (cursorEnd < 0) text.length else cursorEnd

        // 处理新格式规则
        AppLogger.log("TopicRecommend--开始处理新格式规则...")
        rules.forEach { rule ->
            AppLogger.log("TopicRecommend--规则: nodeType=${rule.nodeType}, nodeName=\"${rule.nodeName}\", keyword=\"${rule.keyword}\", topics=${rule.topics}")
        }
        
        // The first case-insensitive hit of each matching rule's keyword decides its order,
        // nearest to the cursor first. In "abc xyz" with the cursor at 7, "xyz" (index 4, distance
        // 3) ranks ahead of "abc" (index 0, distance 7). An empty keyword always hits at index 0.
        rules.asSequence()
            .filter { rule -> matchesRule(currentNodeType, currentNodeName, rule) }
            .map { rule ->
                val keywordIndex = text.indexOf(rule.keyword, 0, true)
                AppLogger.log("TopicRecommend--关键词匹配: \"${rule.keyword}\" 在 \"$text\" 中的位置: $keywordIndex")
                rule to keywordIndex
            }
            .filter { (_, keywordIndex) -> keywordIndex >= 0 }
            .map { (rule, index) -> abs(cursorPosition - index) to rule }
            .sortedBy { it.first }
            .forEach { (_, rule) ->
                AppLogger.log("TopicRecommend--添加话题: ${rule.topics} (来自规则: ${rule.keyword})")
                // Topics within one rule are added in reverse config order.
                rule.topics.reversed().forEach { topic ->
                    addUniqueTopic(segments, topicInfos, TopicInfo(topic, TopicRecommendType.Keywords))
                }
            }

        // 处理旧格式关键词
        legacyKeywordMap.asSequence()
            .map { (keyword, topics) -> keyword to text.indexOf(keyword, 0, true) to topics }
            .filter { (pair, _) -> pair.second >= 0 }
            .map { (pair, topics) -> abs(cursorPosition - pair.second) to topics }
            .sortedBy { it.first }
            .forEach { (_, topics) ->
                topics.reversed().forEach { topic ->
                    addUniqueTopic(segments, topicInfos, TopicInfo(topic, TopicRecommendType.Keywords))
                }
            }

        // A cached page reuses the same filler on every call, still filtered against the current
        // used names.
        if (topicCache.containsKey(pageKey)) {
            topicCache[pageKey]?.forEach { topic ->
                addUniqueTopic(segments, topicInfos, topic)
            }
        } else {
            val pageTopics = mutableListOf<TopicInfo>()
            val topicSegments = mutableSetOf<String>()
            // Up to two random default topics that are not already used.
            recommendedTopics.shuffled()
                .asSequence()
                .filter { it !in segments }
                .take(2)
                .forEach { topic ->
                    pageTopics += TopicInfo(topic, TopicRecommendType.Recommend)
                    // Keeps the picked default topics out of the recent/hot list that follows.
                    topicSegments += topic
                }
            (SheetItemUtils.recentTopics().map { TopicInfo(it.title.orEmpty(), TopicRecommendType.History) } +
                    hotTopics.map { TopicInfo(it, TopicRecommendType.Hot) }).distinctBy { it.name }
                    .asSequence()
                    .filter { it.name !in segments && it.name !in topicSegments }
                    .take(6)
                    .forEach { topic ->
                        pageTopics += topic
                    }
            pageTopics.forEach { topic ->
                addUniqueTopic(segments, topicInfos, topic)
            }
            // Filler is cached only once hot topics are present, so a page asked earlier gets a
            // fresh shuffle next time.
            if (hotTopics.isNotEmpty()) {
                topicCache[pageKey] = pageTopics
            }
        }
        AppLogger.log("TopicRecommend--最终推荐结果: ${topicInfos.map { "${it.name}(${it.type.description})" }}")

        // Keyword topics come first, so filler is what the cap of 15 cuts.
        return topicInfos.take(15)
    }

    /**
     * The first entry with a given name wins, and adding it marks the name as used for all later
     * candidates.
     */
    private fun addUniqueTopic(segments: MutableSet<String>, topicInfos: MutableList<TopicInfo>, topic: TopicInfo) {
        if (topic.name !in segments) {
            topicInfos += topic
            segments += topic.name
        }
    }

    private fun matchesRule(currentNodeType: String, currentNodeName: String, rule: TopicRule): Boolean {
        // Type 0 matches any node. A rule of the current type matches when either name is empty or
        // the names are equal ignoring case. Any other type never matches. For example, a rule
        // 1/"A" matches node 1/"a" and node 1/"", but not 3/"A".
        val result = when (rule.nodeType) {
            "0" -> true // 节点类型 0 匹配所有节点
            currentNodeType -> {
                // 匹配节点类型，然后根据节点名称进行过滤
                if (rule.nodeName.isEmpty() || currentNodeName.isEmpty()) {
                    true // 如果规则或当前值为空，则匹配
                } else {
                    rule.nodeName.equals(currentNodeName, ignoreCase = true)
                }
            }
            else -> false
        }
        AppLogger.log("TopicRecommend--规则过滤结果: ${rule.keyword} -> $result")
        return result
    }
}
