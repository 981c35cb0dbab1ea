package tracker

/** The page that the user is on now (its name), for the statistics of the pages. */
class PageTracker private constructor() {
    var currentPage: String = ""
        private set

    fun setCurrentPage(name: String) {
        currentPage = name
    }

    /** The events of the page (an action tried without login...), the latest last. */
    val events = mutableListOf<String>()

    fun trackEvent(name: String) {
        events.add(name)
    }

    companion object {
        private val instance = PageTracker()

        @JvmStatic
        fun getInstance() = instance
    }
}
