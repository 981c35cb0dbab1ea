package adstate

/** What an ad card shows of a loaded ad: its texts, pictures, action and network; nativeAd is the network's ad when the network draws it. */
data class AdUiState(
    val title: String? = null,
    val description: String? = null,
    val iconUrl: String? = null,
    val imageUrls: List<String> = emptyList(),
    val actionText: String? = null,
    val source: String? = null,
    val nativeAd: Any? = null,
) {
    fun isEmpty(): Boolean = title.isNullOrEmpty() && description.isNullOrEmpty() && imageUrls.isEmpty()
}
