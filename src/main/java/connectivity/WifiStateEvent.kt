package connectivity

/** Posted on the event bus when the device joins or leaves a Wi-Fi network. */
data class WifiStateEvent(val isConnected: Boolean)
