/*
 * Implements UserRemarkDao over a RoomDatabase. Each method prepares a statement on the connection
 * that performSuspending hands it, steps it and closes it in a finally block. Inserts, whether one
 * entity or a list, go through one shared EntityInsertAdapter whose statement uses INSERT OR
 * REPLACE. Reads map each row into a UserRemark, finding the columns by name.
 */
package com.braritro.market.view.contact.remark

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.braritro.market.model.UserRemark
import kotlin.reflect.KClass

/**
 * The remark table's queries, as Room writes them for UserRemarkDao.
 */
internal class UserRemarkDao_Impl(private val __db: RoomDatabase) : UserRemarkDao {

  private val __insertAdapterOfUserRemark: EntityInsertAdapter<UserRemark> = object : EntityInsertAdapter<UserRemark>() {
    // nullif binds an id of 0 as NULL, so an entity that has no id yet does not store 0 as its id.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `tb_member_remark` (`id`,`uid`,`remark_uid`,`remark_name`,`dateline`) VALUES (nullif(?, 0),?,?,?,?)"

    // Binds in column order: id, uid, remark_uid, remark_name, dateline; the Int ids are widened
    // to Long.
    protected override fun bind(statement: SQLiteStatement, entity: UserRemark) {
      statement.bindLong(1, entity.id)
      statement.bindLong(2, entity.uid.toLong())
      statement.bindLong(3, entity.remarkUid.toLong())
      statement.bindText(4, entity.remarkName)
      statement.bindLong(5, entity.dateline)
    }
  }

  /**
   * By performSuspending's flags the read is read-only and runs outside a transaction; the writes
   * below pass the opposite flags.
   */
  public override suspend fun getAll(): List<UserRemark> = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM tb_member_remark")
    try {
      // Column indexes are looked up by name once, before the rows are read; a missing column
      // throws.
      val _id = getColumnIndexOrThrow(_stmt, "id")
      val _uid = getColumnIndexOrThrow(_stmt, "uid")
      val _remarkUid = getColumnIndexOrThrow(_stmt, "remark_uid")
      val _remarkName = getColumnIndexOrThrow(_stmt, "remark_name")
      val _dateline = getColumnIndexOrThrow(_stmt, "dateline")
      val _result: MutableList<UserRemark> = mutableListOf()
      while (_stmt.step()) {
        // uid and remark_uid are read as Long and narrowed back to Int, the types UserRemark is
        // built with.
        _result.add(UserRemark(_stmt.getLong(_id), _stmt.getLong(_uid).toInt(), _stmt.getLong(_remarkUid).toInt(),
            _stmt.getText(_remarkName), _stmt.getLong(_dateline)))
      }
      _result
    } finally {
      // Closing in finally frees the statement even when a step or a read throws.
      _stmt.close()
    }
  }

  public override suspend fun insert(userRemark: UserRemark): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUserRemark.insert(_connection, userRemark)
  }

  public override suspend fun insertAll(userRemarks: List<UserRemark>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUserRemark.insert(_connection, userRemarks)
  }

  public override suspend fun deleteByRemarkUid(remarkUid: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM tb_member_remark WHERE remark_uid = ?")
    try {
      // The Int uid is widened to Long for binding.
      _stmt.bindLong(1, remarkUid.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM tb_member_remark")
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
