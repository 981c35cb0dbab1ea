package adapter

/** A list adapter's items, by position, for the holders that look at their neighbours. */
interface AdapterItemSource {
    fun getItem(position: Int): Any?
}
