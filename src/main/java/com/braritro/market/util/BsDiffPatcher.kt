package com.braritro.market.util

import io.sigpipe.jbsdiff.Patch
import java.io.File

/** Applies a bsdiff patch: the old file with the patch gives the new file. */
object BsDiffPatcher {
    /** Writes oldPath patched by patchPath to newPath; false when a file can't be read or the patch doesn't fit. */
    fun patch(oldPath: String, newPath: String, patchPath: String): Boolean = try {
        File(newPath).outputStream().use { Patch.patch(File(oldPath).readBytes(), File(patchPath).readBytes(), it) }
        true
    } catch (e: Exception) {
        AppLogger.error(e, "bspatch failed: $patchPath")
        File(newPath).delete()
        false
    }
}
