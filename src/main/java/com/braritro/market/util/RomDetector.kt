package com.braritro.market.util

import android.os.Build

/** Reads a system property; null when it is not set. */
fun interface RomPropertyReader {
    fun get(key: String): String?
}

/** A phone maker's system and its version, e.g. MIUI "14.0.2"; the detail adds what the version alone leaves out. */
data class RomInfo(val system: RomSystem, private val versionName: String, private val versionDetail: String = "") {
    fun getVersionName(): String = versionName

    fun getVersionDetail(): String = versionDetail
}

/** Tells the maker's system from the properties that each system sets. */
object RomDetector {
    /** The property that names each system's version, most specific first. */
    private val versionKeys = listOf(
        RomSystem.HyperOS to "ro.mi.os.version.name",
        RomSystem.MIUI to "ro.miui.ui.version.name",
        RomSystem.HarmonyOS to "hw_sc.build.platform.version",
        RomSystem.MagicOS to "ro.build.version.magic",
        RomSystem.RealmeUI to "ro.build.version.realmeui",
        RomSystem.ColorOS to "ro.build.version.oplusrom",
        RomSystem.OriginOS to "ro.vivo.os.version",
        RomSystem.Flyme to "ro.flyme.version.id",
        RomSystem.OneUI to "ro.build.version.oneui",
        RomSystem.ZUI to "ro.com.zui.version",
        RomSystem.NothingOS to "ro.build.nothing.version",
        RomSystem.MyOS to "ro.build.version.myos",
        RomSystem.ZUXOS to "ro.zuk.version",
        RomSystem.ObricUI to "ro.build.version.obricui",
    )

    fun detect(reader: RomPropertyReader): RomInfo {
        for ((system, key) in versionKeys) {
            val version = reader.get(key) ?: continue
            return RomInfo(system, version, reader.get("ro.build.display.id").orEmpty())
        }
        val name = getOsNameMap()[Build.VERSION.SDK_INT]
        return RomInfo(RomSystem.Android, if (name != null) "Android_$name" else "Android_API${Build.VERSION.SDK_INT}")
    }

    /** Android's version numbers by API level. */
    fun getOsNameMap(): HashMap<Int, String> = hashMapOf(
        21 to "5.0", 22 to "5.1", 23 to "6.0", 24 to "7.0", 25 to "7.1", 26 to "8.0", 27 to "8.1", 28 to "9",
        29 to "10", 30 to "11", 31 to "12", 32 to "12L", 33 to "13", 34 to "14", 35 to "15", 36 to "16",
    )
}
