package com.zalvitor.taxidriver.orderapp.model.db;

import c.t.h;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private volatile CardDao cardDao;

  private volatile OldCardDao oldCardDao;

  @Override
  protected c.u.a.c_2 e(c.t.a config) {
    // Schema version 15; the identity hash passed below must match the one written into
    // room_master_table.
    final h _openHelper = new h(config, new h.a(15) {
      @Override
      public void a(c.u.a.b_2 _db) {
        // Fresh installs get both cards and tbl_card; the hash row records which schema was
        // created.
        _db.j("CREATE TABLE IF NOT EXISTS `cards` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `token` TEXT, `mask` TEXT, `exp` TEXT, `type` TEXT, `cardType` TEXT)");
        _db.j("CREATE TABLE IF NOT EXISTS `tbl_card` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `token` TEXT NOT NULL, `mask` TEXT NOT NULL, `expDate` TEXT NOT NULL)");
        _db.j("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.j("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"23524ff2c9ed1a6fac3b84bda4631ead\")");
      }

      @Override
      public void b(c.u.a.b_2 _db) {
        // Drops both tables, leaving nothing to reuse when the schema is recreated.
        _db.j("DROP TABLE IF EXISTS `cards`");
        _db.j("DROP TABLE IF EXISTS `tbl_card`");
      }

      @Override
      protected void c(c.u.a.b_2 _db) {
        if (AppDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.g.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.g.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(c.u.a.b_2 _db) {
        // Keeps the open database handle before the open callbacks run.
        AppDatabase_Impl.this.a_4 = _db;
        AppDatabase_Impl.this.l(_db);
        if (AppDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.g.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.g.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void e(c.u.a.b_2 _db) {
        // The expected cards layout: every column except _id is nullable, with no keys or indices.
        final HashMap<String, c.t.l.b_2.a> _columnsCards = new HashMap<String, c.t.l.b_2.a>(6);
        _columnsCards.put("_id", new c.t.l.b_2.a("_id", "INTEGER", true, 1));
        _columnsCards.put("token", new c.t.l.b_2.a("token", "TEXT", false, 0));
        _columnsCards.put("mask", new c.t.l.b_2.a("mask", "TEXT", false, 0));
        _columnsCards.put("exp", new c.t.l.b_2.a("exp", "TEXT", false, 0));
        _columnsCards.put("type", new c.t.l.b_2.a("type", "TEXT", false, 0));
        _columnsCards.put("cardType", new c.t.l.b_2.a("cardType", "TEXT", false, 0));
        final HashSet<c.t.l.b_2.b_3> _foreignKeysCards = new HashSet<c.t.l.b_2.b_3>(0);
        final HashSet<c.t.l.b_2.d_2> _indicesCards = new HashSet<c.t.l.b_2.d_2>(0);
        final c.t.l.b_2 _infoCards = new c.t.l.b_2("cards", _columnsCards, _foreignKeysCards, _indicesCards);
        final c.t.l.b_2 _existingCards = c.t.l.b_2.a(_db, "cards");
        // Any mismatch after a migration throws instead of running on a wrong schema.
        if (! _infoCards.equals(_existingCards)) {
          throw new IllegalStateException("Migration didn't properly handle cards(com.zalvitor.taxidriver.orderapp.model.db.CardModel).\n"
                  + " Expected:\n" + _infoCards + "\n"
                  + " Found:\n" + _existingCards);
        }
        final HashMap<String, c.t.l.b_2.a> _columnsTblCard = new HashMap<String, c.t.l.b_2.a>(4);
        // Unlike cards, tbl_card declares _id as nullable and token, mask and expDate as not null.
        _columnsTblCard.put("_id", new c.t.l.b_2.a("_id", "INTEGER", false, 1));
        _columnsTblCard.put("token", new c.t.l.b_2.a("token", "TEXT", true, 0));
        _columnsTblCard.put("mask", new c.t.l.b_2.a("mask", "TEXT", true, 0));
        _columnsTblCard.put("expDate", new c.t.l.b_2.a("expDate", "TEXT", true, 0));
        final HashSet<c.t.l.b_2.b_3> _foreignKeysTblCard = new HashSet<c.t.l.b_2.b_3>(0);
        final HashSet<c.t.l.b_2.d_2> _indicesTblCard = new HashSet<c.t.l.b_2.d_2>(0);
        final c.t.l.b_2 _infoTblCard = new c.t.l.b_2("tbl_card", _columnsTblCard, _foreignKeysTblCard, _indicesTblCard);
        final c.t.l.b_2 _existingTblCard = c.t.l.b_2.a(_db, "tbl_card");
        if (! _infoTblCard.equals(_existingTblCard)) {
          throw new IllegalStateException("Migration didn't properly handle tbl_card(com.zalvitor.taxidriver.orderapp.model.db.OldCardModel).\n"
                  + " Expected:\n" + _infoTblCard + "\n"
                  + " Found:\n" + _existingTblCard);
        }
      }
    }, "23524ff2c9ed1a6fac3b84bda4631ead", "99cfab6406ddd98e3ab68b519f68b3b4");
    final c.u.a.c_2.b_2 _sqliteConfig = c.u.a.c_2.b_2.a(config.b).c(config.c).b(_openHelper).a();
    final c.u.a.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected c.t.d_2 d() {
    // Registers both tables for change tracking.
    return new c.t.d_2(this, "cards", "tbl_card");
  }

  @Override
  public CardDao cardDao() {
    // Double-checked locking on the volatile field creates at most one DAO.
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
    // Uses the same single-creation pattern as cardDao.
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
