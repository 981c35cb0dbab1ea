/*
 * Records a text trace of selected HTTP exchanges. For requests whose encoded path
 * RequestResponseManager.existApi recognizes, it writes the request line, headers, body, response
 * status, timing, response headers and response body into one StringBuilder; all other requests
 * pass straight through. The trace is stored with RequestResponseManager.add under the returned
 * API name, both when the exchange completes and when any step throws, in which case the partial
 * trace is saved and the error is rethrown. Bodies are read from copies, so the request that is
 * sent and the response handed on still carry their full bodies.
 */
package com.braritro.market.network

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.internal.http.promisesBody
import okio.Buffer
import okio.GzipSource
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

class RequestResponseInterceptor : Interceptor {

    @Volatile
    private var headersToRedact = emptySet<String>()

    private fun logHeader(builder: StringBuilder, headers: Headers, i: Int) {
        // Headers whose exact name is in headersToRedact print a placeholder instead of their
        // value.
        val value = if (headersToRedact.contains(headers.name(i))) "██" else headers.value(i)
        builder.append(headers.name(i) + ": " + value)
        builder.append('\n')
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val requestUrl = request.url
        // A null from existApi means the path isn't tracked, so nothing is logged.
        val requestApiName = RequestResponseManager.existApi(requestUrl.encodedPath)
            ?: return chain.proceed(request)

        val builder = StringBuilder()
        val response: Response
        try {
            val requestBody = request.body
            val connection = chain.connection()
            // Produces a line such as "--> POST <url> h2 (120-byte body)". chain.connection() is
            // null for an application interceptor, so the protocol part is then empty, and a body
            // of unknown length shows as -1.
            var requestStartMessage =
                "--> " + request.method + ' ' + requestUrl + if (connection != null) " " + connection.protocol() else ""
            if (requestBody != null) {
                requestStartMessage += " (" + requestBody.contentLength() + "-byte body)"
            }
            builder.append(requestStartMessage).append('\n')


            val headers = request.headers
            if (requestBody != null) {
                // Add the body's Content-Type and Content-Length when the headers don't carry them.
                val contentType = requestBody.contentType()
                if (contentType != null && headers["Content-Type"] == null) {
                    builder.append("Content-Type: $contentType").append('\n')
                }
                if (requestBody.contentLength() != -1L && headers["Content-Length"] == null) {
                    builder.append("Content-Length: " + requestBody.contentLength()).append('\n')
                }
            }

            for (i in 0 until headers.size) {
                logHeader(builder, headers, i)
            }

            // Bodies that can't be printed or read again are skipped in this order: no body, a
            // non-gzip encoding, duplex, then one-shot, since writing a one-shot body here would
            // use it up before the real call.
            if (requestBody == null) {
                builder.append("--> END " + request.method).append('\n')
            } else if (bodyHasUnknownEncoding(request.headers)) {
                builder.append("--> END " + request.method + " (encoded body omitted)").append('\n')
            } else if (requestBody.isDuplex()) {
                builder.append("--> END " + request.method + " (duplex request body omitted)")
                    .append('\n')
            } else if (requestBody.isOneShot()) {
                builder.append("--> END " + request.method + " (one-shot body omitted)").append('\n')
            } else {
                val buffer = Buffer()
                // The body is written once into this buffer for logging and again later when the
                // call sends it.
                requestBody.writeTo(buffer)

                val contentType = requestBody.contentType()
                val charset: Charset = contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8

                builder.append("").append('\n')

                // Only the first 64 bytes decide between printing the text and printing the binary
                // note.
                if (buffer.isProbablyUtf8()) {
                    builder.append(buffer.readString(charset)).append('\n')
                    builder.append("--> END " + request.method + " (" + requestBody.contentLength() + "-byte body)")
                        .append('\n')
                } else {
                    builder.append(
                        "--> END " + request.method + " (binary "
                                + requestBody.contentLength() + "-byte body omitted)"
                    ).append('\n')
                }
            }

            val startNs = System.nanoTime()
            try {
                // A failed call adds an HTTP FAILED line before rethrowing, so the outer catch
                // saves a trace that ends with that error.
                response = chain.proceed(request)
            } catch (e: Exception) {
                builder.append("<-- HTTP FAILED: $e").append('\n')
                throw e
            }

            val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)

            val responseBody = response.body!!
            val contentLength = responseBody.contentLength()
            builder.append(
                "<-- " + response.code + (if (response.message.isEmpty()) "" else " " + response.message) + ' ' + response.request.url + " (" + tookMs + "ms)"
            ).append('\n')

            val responseHeaders = response.headers
            for (i in 0 until responseHeaders.size) {
                logHeader(builder, responseHeaders, i)
            }

            if (!response.promisesBody()) {
                builder.append("<-- END HTTP").append('\n')
            } else if (bodyHasUnknownEncoding(response.headers)) {
                builder.append("<-- END HTTP (encoded body omitted)").append('\n')
            } else {
                val source = responseBody.source()
                // Buffering the whole body inside the source leaves it unread, so the caller still
                // reads all of it from the response.
                source.request(Long.MAX_VALUE) // Buffer the entire body.
                var buffer = source.buffer

                var gzippedLength: Long? = null
                if ("gzip".equals(responseHeaders["Content-Encoding"], ignoreCase = true)) {
                    gzippedLength = buffer.size
                    // A clone is decompressed so the compressed bytes stay in the source. A
                    // 300-byte gzip body that inflates to 1200 bytes ends with "(1200-byte,
                    // 300-gzipped-byte body)".
                    GzipSource(buffer.clone()).use { gzippedResponseBody ->
                        buffer = Buffer()
                        buffer.writeAll(gzippedResponseBody)
                    }
                }

                val contentType: MediaType? = responseBody.contentType()
                val charset: Charset = contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8

                if (!buffer.isProbablyUtf8()) {
                    builder.append("").append('\n')
                    builder.append("<-- END HTTP (binary " + buffer.size + "-byte body omitted)")
                        .append('\n')
                } else {
                    // A declared length of 0 prints no text, while an unknown length of -1 still
                    // prints it.
                    if (contentLength != 0L) {
                        builder.append("").append('\n')
                        builder.append(buffer.clone().readString(charset)).append('\n')
                    }

                    if (gzippedLength != null) {
                        builder.append(
                            "<-- END HTTP (" + buffer.size + "-byte, "
                                    + gzippedLength + "-gzipped-byte body)"
                        ).append('\n')
                    } else {
                        builder.append("<-- END HTTP (" + buffer.size + "-byte body)").append('\n')
                    }
                }

            }
        } catch (e: Throwable) {
            // Any Throwable, including one thrown by the logging code itself, saves whatever trace
            // was built so far.
            RequestResponseManager.add(
                requestApiName,
                RequestResponseData(requestUrl.toString(), builder.toString())
            )
            throw e
        }

        RequestResponseManager.add(
            requestApiName,
            RequestResponseData(requestUrl.toString(), builder.toString())
        )
        return response
    }

    /** A body compressed with an encoding other than gzip can't be logged as text. */
    private fun bodyHasUnknownEncoding(headers: Headers): Boolean {
        // With no header there is no encoding. "identity" or "gzip" in any letter case is
        // readable, while a value such as "br" is not.
        val contentEncoding = headers["Content-Encoding"] ?: return false
        return !contentEncoding.equals("identity", ignoreCase = true) &&
            !contentEncoding.equals("gzip", ignoreCase = true)
    }

    /** Whether the buffer's first characters (at most 16 code points) are text rather than binary. */
    private fun Buffer.isProbablyUtf8(): Boolean {
        try {
            val prefix = Buffer()
            // Sixteen code points take at most 4 bytes each in UTF-8, so 64 bytes cover them. An
            // empty buffer counts as text.
            copyTo(prefix, 0, minOf(size, 64))
            for (i in 0 until 16) {
                if (prefix.exhausted()) break
                // A multi-byte sequence cut off at the end of the prefix throws EOFException,
                // which the catch turns into false.
                val codePoint = prefix.readUtf8CodePoint()
                // A control character such as NUL marks the body as binary, while tab, newline and
                // carriage return pass as whitespace.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) return false
            }
            return true
        } catch (_: java.io.EOFException) {
            return false
        }
    }
}
