/*
 * Holds the current UserStore, starting from an empty UserStore(); updateUserStore replaces it,
 * and collectors of userStore receive each new, unequal value.
 */
package com.braritro.market.view.goods.merchant

import androidx.lifecycle.ViewModel
import com.braritro.market.model.UserStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class UserStoreViewModel : ViewModel() {
    private val userStoreState: MutableStateFlow<UserStore> = MutableStateFlow(UserStore())

    val userStore: StateFlow<UserStore> get() = userStoreState

    fun updateUserStore(userStore: UserStore) {
        userStoreState.value = userStore
    }
}
