package com.braritro.market.util

import java.io.File
import java.security.MessageDigest

/**
 * Digests of files, read in blocks.
 */
object FileDigester {
    /** The MD5 of the file's bytes as 32 lowercase hex digits. */
    fun getFileMD5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    /** The MD5 of the file at path, or null when there is no such file. */
    fun md5(path: String): String? = File(path).takeIf { it.isFile }?.let(::getFileMD5)
}
