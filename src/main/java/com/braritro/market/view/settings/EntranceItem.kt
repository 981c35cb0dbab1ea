package com.braritro.market.view.settings

import android.app.Activity

/** A row of the settings entrance: its icon (0: a centred row without one), title, note and what a tap does. */
class EntranceItem(val title: String, val iconRes: Int, val subtitle: String?, val action: (Activity) -> Unit)
