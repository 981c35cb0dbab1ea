/*
 * Lists the ROM families that can be recognised, each paired with the name shown for it.
 */
package com.braritro.market.util

enum class RomSystem(val showName: String) {
    HyperOS("HyperOS"),
    MIUI("MIUI"),
    ColorOS("ColorOS"),
    RealmeUI("realmeUI"),
    HarmonyOS("HarmonyOS"),
    OriginOS("OriginOS"),
    Flyme("Flyme"),
    MagicOS("MagicOS"),
    OneUI("OneUI"),
    ZUI("ZUI"),
    NothingOS("NothingOS"),
    MyOS("MyOS"),
    ZUXOS("ZUXOS"),
    ObricUI("ObricUI"),
    Android("Android"),
}
