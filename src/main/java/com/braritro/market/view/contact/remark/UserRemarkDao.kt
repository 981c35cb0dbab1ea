/*
 * Declares the Room queries on tb_member_remark that the remark code reads and writes; each one is
 * a suspend call.
 */
package com.braritro.market.view.contact.remark

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.braritro.market.model.UserRemark

/**
 * The remark table: one remark per remarked user.
 */
@Dao
interface UserRemarkDao {
    @Query("SELECT * FROM tb_member_remark")
    suspend fun getAll(): List<UserRemark>

    /**
     * With REPLACE, an insert that clashes with a stored row on a key or unique column overwrites
     * that row, so saving a remark again updates it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(userRemark: UserRemark)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(userRemarks: List<UserRemark>)

    /**
     * Removes every row for that remarked user; when no row matches, nothing changes.
     */
    @Query("DELETE FROM tb_member_remark WHERE remark_uid = :remarkUid")
    suspend fun deleteByRemarkUid(remarkUid: Int)

    @Query("DELETE FROM tb_member_remark")
    suspend fun deleteAll()
}
