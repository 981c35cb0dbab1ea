package scope

/** The scope that a page's collectors run in. */
typealias ViewUtils = kotlinx.coroutines.CoroutineScope
