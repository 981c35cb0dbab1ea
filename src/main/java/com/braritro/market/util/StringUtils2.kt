package com.braritro.market.util

/** Text helpers of the newer screens: words of a text, its #topic# count, labels with a suffix. */
object StringUtils2 {

    private val WORD_SEPARATORS = Regex("[\\s\\p{Punct}，。！？、；：“”‘’（）【】《》…]+")
    private val TOPIC = Regex("#([^#\\s@]+)#")

    /** The words of a text, split at spaces and punctuation (a #topic# gives its name). */
    @JvmStatic
    fun splitWords(text: String): List<String> = text.split(WORD_SEPARATORS).filter { it.isNotEmpty() }

    /** How many #topic# tags the text holds. */
    @JvmStatic
    fun countTopics(text: String): Int = TOPIC.findAll(text).count()

    /** The text followed by the suffix, or an empty text when there is nothing to label. */
    @JvmStatic
    fun appendSuffix(text: String, suffix: String): String = if (text.isBlank()) "" else text + suffix
}
