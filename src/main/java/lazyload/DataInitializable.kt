package lazyload

/** A page whose data is loaded once it is shown, not when it is made. */
interface DataInitializable {
    fun initData()
}
