package com.braritro.market.util

import itemaction.ItemActionModel

/**
 * The action state that a contact row hands its buttons: a new one per bind, so a recycled row
 * keeps nothing of the row before.
 */
class ChatRetryState : ItemActionModel
