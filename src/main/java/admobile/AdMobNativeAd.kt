package admobile

/** A native ad of the AdMobile SDK as the app keeps it: its title, description and the addresses it holds. */
class AdMobNativeAd(val data: Data) {
    data class Data(val title: String?, val description: String?, val links: List<String>)
}
