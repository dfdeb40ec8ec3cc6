/*
 * Concrete Room database behind AppDatabase. Its open helper creates and drops the cards and
 * tbl_card tables at schema version 15, and after migrations it compares the real table layouts
 * with the expected ones. It also sets up change tracking for both tables, clears them on request
 * and hands out one lazily created DAO per table.
 */
package com.zalvitor.taxidriver.orderapp.model.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private volatile CardDao cardDao;

  private volatile OldCardDao oldCardDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The two hash strings passed after the delegate let Room compare schema identity. The first
    // is also written into room_master_table when the tables are created.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(15) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This column layout must match the cards expectations in validateMigration, or a migrated
        // database fails its check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cards` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `token` TEXT, `mask` TEXT, `exp` TEXT, `type` TEXT, `cardType` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_card` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `token` TEXT NOT NULL, `mask` TEXT NOT NULL, `expDate` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"23524ff2c9ed1a6fac3b84bda4631ead\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when Room rebuilds the database destructively, as set up for versions 1 to 11 in
        // AppDatabase; createAllTables then runs again.
        _db.execSQL("DROP TABLE IF EXISTS `cards`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_card`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks stays null when the builder registered none, so each hook checks for null
        // before looping.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the opened handle, then lets the invalidation tracker set itself up on it before
        // any registered callbacks run.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column gives the name, SQL type, not-null flag and primary key position. Here _id
        // is not null with position 1, while the _id of tbl_card below allows null.
        final HashMap<String, TableInfo.Column> _columnsCards = new HashMap<String, TableInfo.Column>(6);
        _columnsCards.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsCards.put("token", new TableInfo.Column("token", "TEXT", false, 0));
        _columnsCards.put("mask", new TableInfo.Column("mask", "TEXT", false, 0));
        _columnsCards.put("exp", new TableInfo.Column("exp", "TEXT", false, 0));
        _columnsCards.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsCards.put("cardType", new TableInfo.Column("cardType", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCards = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCards = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCards = new TableInfo("cards", _columnsCards, _foreignKeysCards, _indicesCards);
        // TableInfo.read takes the layout actually on disk. Any difference, such as a missing
        // cardType column, throws while the database is being opened.
        final TableInfo _existingCards = TableInfo.read(_db, "cards");
        if (! _infoCards.equals(_existingCards)) {
          throw new IllegalStateException("Migration didn't properly handle cards(com.zalvitor.taxidriver.orderapp.model.db.CardModel).\n"
                  + " Expected:\n" + _infoCards + "\n"
                  + " Found:\n" + _existingCards);
        }
        final HashMap<String, TableInfo.Column> _columnsTblCard = new HashMap<String, TableInfo.Column>(4);
        _columnsTblCard.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsTblCard.put("token", new TableInfo.Column("token", "TEXT", true, 0));
        _columnsTblCard.put("mask", new TableInfo.Column("mask", "TEXT", true, 0));
        _columnsTblCard.put("expDate", new TableInfo.Column("expDate", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblCard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblCard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblCard = new TableInfo("tbl_card", _columnsTblCard, _foreignKeysTblCard, _indicesTblCard);
        // The legacy tbl_card table is checked the same way, with token, mask and expDate required
        // to be not null.
        final TableInfo _existingTblCard = TableInfo.read(_db, "tbl_card");
        if (! _infoTblCard.equals(_existingTblCard)) {
          throw new IllegalStateException("Migration didn't properly handle tbl_card(com.zalvitor.taxidriver.orderapp.model.db.OldCardModel).\n"
                  + " Expected:\n" + _infoTblCard + "\n"
                  + " Found:\n" + _existingTblCard);
        }
      }
    }, "23524ff2c9ed1a6fac3b84bda4631ead", "99cfab6406ddd98e3ab68b519f68b3b4");
    // Wraps the open helper as the SQLite callback under the configured file name, using the
    // factory from the configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Change notifications cover exactly these two tables.
    return new InvalidationTracker(this, "cards", "tbl_card");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `cards`");
      _db.execSQL("DELETE FROM `tbl_card`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, even on failure: a full WAL checkpoint, then VACUUM only
      // when no outer transaction is open, because SQLite refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CardDao cardDao() {
    // Double-checked locking: the volatile field gives a lock-free fast path, and the recheck
    // inside synchronized ensures only one CardDaoImpl is created per database object.
    if (cardDao != null) {
      return cardDao;
    } else {
      synchronized(this) {
        if(cardDao == null) {
          cardDao = new CardDaoImpl(this);
        }
        return cardDao;
      }
    }
  }

  @Override
  public OldCardDao oldCardDao() {
    // Same lazy pattern for the legacy DAO.
    if (oldCardDao != null) {
      return oldCardDao;
    } else {
      synchronized(this) {
        if(oldCardDao == null) {
          oldCardDao = new OldCardDaoImpl(this);
        }
        return oldCardDao;
      }
    }
  }
}
