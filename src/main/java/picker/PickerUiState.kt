package picker

import com.braritro.market.model.Entity

/** What a picker page shows: the entity picked, the keyword searched, a failure. */
data class PickerUiState(val picked: Entity?, val keyword: String?, val error: Throwable?)
