/*
 * Turns an unsuccessful document import response into a ClientException and supplies a default
 * error response. The result codes listed here all map to one shared user-facing message, and
 * other results pass through unchanged.
 */
@file:JvmName("ResponseDataForKsDocKt")

package com.braritro.market.network

const val ERROR_URL = "InvalidSIDcode"
const val ERROR_FILE_NOT_EXISTS = "fileNotExists"
const val ERROR_ARGUMENT = "InvalidArgument"
const val ERROR_NOT_LOGIN_1 = "clinkUserNotLogin"
const val ERROR_NOT_LOGIN_2 = "userNotLogin"
const val ERROR_TYPE = "InvalidFileType"

fun ResponseDataForKsDoc.checkDataError(): Throwable {
    return if (errno != 0) {
        // A nonzero errno takes priority, and its result code is mapped to a message.
        ClientException(errno, errorMessageConvert(result))
    } else if (data.progress.length > 0 && data.progress != "100") {
        ClientException(998, "正在导入文档，进度 ${data.progress}%")
    } else {
        // Reached when errno is 0 and progress is empty or "100"; code 1000 matches the default
        // built by error().
        ClientException(1000, "未知错误")
    }
}

private fun errorMessageConvert(result: String): String {
    return when (result) {
        ERROR_URL, ERROR_FILE_NOT_EXISTS, ERROR_ARGUMENT,
        ERROR_NOT_LOGIN_1, ERROR_NOT_LOGIN_2, ERROR_TYPE -> "导入失败，请使用金山在线文档链接导入"
        else -> result
    }
}

fun error(): ResponseDataForKsDoc {
    return ResponseDataForKsDoc(
        1000, "未知错误", KSData(), ""
    )
}
