package event

/**
 * The user picked a product that they own; value holds its parts joined by "-".
 */
data class ProductOwnerEvent(val value: String)
