package interceptor

import okhttp3.Request

/** Adds what a request of the API must carry before it goes: its cookies, and its extra post fields. */
interface ContentHolder {
    fun prepareCookies(request: Request)

    fun preparePostFields(request: Request)
}
