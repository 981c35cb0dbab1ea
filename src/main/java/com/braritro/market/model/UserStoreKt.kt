/*
 * Copies a store, filling an empty uid, name or description from the given user id and name;
 * non-empty values are kept.
 */
@file:JvmName("UserStoreKt")

package com.braritro.market.model

fun UserStore.defaultValue(userId: String, userName: String): UserStore = this.copy(
        uid = if (this.uid.isEmpty()) userId else this.uid,
        storeName = if (this.storeName.isEmpty()) "$userName 的小店" else this.storeName,
        description = if (this.description.isEmpty()) "店长还没有给小店写介绍哦~" else this.description
)
