package com.braritro.market.view.settings

import androidx.fragment.app.Fragment

/** The network diagnosis page; its command runner is what the device-id manager uses. */
class NetworkDiagnosisFragment : Fragment() {
    companion object {
        /** Runs a shell command (as root when asked) and answers what it printed. */
        @JvmStatic
        fun executeCmd(cmd: String, root: Boolean): String = runCatching {
            val process = Runtime.getRuntime().exec(if (root) arrayOf("su", "-c", cmd) else arrayOf("sh", "-c", cmd))
            try {
                process.outputStream.close()
                process.inputStream.bufferedReader().use { it.readText() }
            } finally {
                process.errorStream.close()
                process.waitFor()
                process.destroy()
            }
        }.getOrElse { it.toString() }
    }
}
