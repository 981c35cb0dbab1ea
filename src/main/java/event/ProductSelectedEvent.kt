package event

import com.braritro.market.model.Product

/** A product picked from the product library, for the list being edited. */
data class ProductSelectedEvent(val product: Product)
