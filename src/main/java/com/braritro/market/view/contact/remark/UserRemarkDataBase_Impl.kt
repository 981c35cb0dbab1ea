/*
 * Room database implementation for UserRemarkDataBase at schema version 1, with the single table
 * tb_member_remark. Its open delegate creates the table and a unique index on remark_uid. It also
 * records the identity hash Room uses to detect schema changes. On each open it checks that the
 * table on disk matches the expected columns and index. The invalidation tracker, clearAllTables
 * and the DAO accessor all name that same table, and the DAO is built lazily on first request.
 */
package com.braritro.market.view.contact.remark

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

internal class UserRemarkDataBase_Impl : UserRemarkDataBase() {
  /**
   * The default lazy mode synchronizes the first initialization, so every call to userRemarkDao
   * returns one UserRemarkDao_Impl bound to this database.
   */
  private val _userRemarkDao: Lazy<UserRemarkDao> = lazy {
    UserRemarkDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 1 matches the @Database annotation; the first string is the same identity hash
    // written into room_master_table below.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "2e519c46aa81fbb9bca98602436ce33b", "cf4df9f670ed4ff07125f01fcc2120ba") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tb_member_remark` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `remark_uid` INTEGER NOT NULL, `remark_name` TEXT NOT NULL, `dateline` INTEGER NOT NULL)")
        // The unique index allows at most one row per remark_uid.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_tb_member_remark_remark_uid` ON `tb_member_remark` (`remark_uid`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The row id is fixed, so INSERT OR REPLACE overwrites the single hash row instead of
        // adding one per run.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2e519c46aa81fbb9bca98602436ce33b')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Only the remark table is dropped; room_master_table is left in place.
        connection.execSQL("DROP TABLE IF EXISTS `tb_member_remark`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts change tracking on every open, so observers hear about writes to
        // tb_member_remark.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected TableInfo from the entity and compares it with what read finds on
      // disk. The expected table has five non-null columns, id at primary-key position 1, and one
      // unique ascending index. Any difference returns an invalid result listing both, e.g. when
      // the dateline column is missing.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsTbMemberRemark: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTbMemberRemark.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTbMemberRemark.put("uid", TableInfo.Column("uid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTbMemberRemark.put("remark_uid", TableInfo.Column("remark_uid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTbMemberRemark.put("remark_name", TableInfo.Column("remark_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTbMemberRemark.put("dateline", TableInfo.Column("dateline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTbMemberRemark: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTbMemberRemark: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesTbMemberRemark.add(TableInfo.Index("index_tb_member_remark_remark_uid", true, listOf("remark_uid"), listOf("ASC")))
        val _infoTbMemberRemark: TableInfo = TableInfo("tb_member_remark", _columnsTbMemberRemark, _foreignKeysTbMemberRemark, _indicesTbMemberRemark)
        val _existingTbMemberRemark: TableInfo = read(connection, "tb_member_remark")
        if (!_infoTbMemberRemark.equals(_existingTbMemberRemark)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |tb_member_remark(com.braritro.market.model.UserRemark).
              | Expected:
              |""".trimMargin() + _infoTbMemberRemark + """
              |
              | Found:
              |""".trimMargin() + _existingTbMemberRemark)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // No shadow tables or views are registered, so tb_member_remark is the only table tracked.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "tb_member_remark")
  }

  public override fun clearAllTables() {
    // False agrees with the empty foreign-key set used in schema validation.
    super.performClear(false, "tb_member_remark")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // The DAO's required converter list comes from UserRemarkDao_Impl, and Room checks the
    // supplied converters against it.
    _typeConvertersMap.put(UserRemarkDao::class, UserRemarkDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    // No auto-migration specs are declared for this version.
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    // No automatic migrations exist, so the list stays empty.
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Delegates to the lazy field, so the DAO is created on the first call only.
   */
  public override fun userRemarkDao(): UserRemarkDao = _userRemarkDao.value
}
