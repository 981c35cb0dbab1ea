/*
 * Keeps one process-wide Room database of UserRemark rows, stored as user_remark_db, and exposes
 * its DAO.
 */
package com.braritro.market.view.contact.remark

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.braritro.market.model.UserRemark

@Database(entities = [UserRemark::class], version = 1)
abstract class UserRemarkDataBase : RoomDatabase() {

    companion object {

        @Volatile
        private var instance: UserRemarkDataBase? = null

        private fun buildDatabase(context: Context): UserRemarkDataBase {
            return Room.databaseBuilder(context, UserRemarkDataBase::class.java, "user_remark_db").build()
        }

        /**
         * The volatile read skips the lock once the database exists, and the second check inside
         * synchronized stops two threads from both building it; only the first caller's context is
         * used.
         */
        fun getDatabase(context: Context): UserRemarkDataBase = instance ?: synchronized(this) {
            instance ?: buildDatabase(context).also {
                instance = it
            }
        }
    }

    abstract fun userRemarkDao(): UserRemarkDao


}
