package unnamed

/** The kinds of chunk of an AI chat answer, in the order they come. */
enum class ResponseType { THINKING, THINKING_DONE, ANSWER, LOADING, DONE, ERROR }
