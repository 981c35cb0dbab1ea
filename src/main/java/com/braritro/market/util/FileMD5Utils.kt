package com.braritro.market.util

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FileMD5Utils {

    // Computes the MD5 of the file off the calling thread
    suspend fun getFileMD5Async(file: File): String {
        // Hashing reads the whole file and blocks, so it runs on Dispatchers.IO.
        return withContext(Dispatchers.IO) {
            FileDigester.getFileMD5(file)
        }
    }
}
