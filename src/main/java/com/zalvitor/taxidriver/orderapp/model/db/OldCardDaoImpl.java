/*
 * Loads every row of tbl_card into OldCardModel objects through the given Room database.
 * getOldCards runs a fixed select and walks the cursor, passing each row to the private converter.
 * The converter copes with absent columns by leaving those fields null. The constructor also
 * builds a delete-by-id adapter on the same database.
 */
package com.zalvitor.taxidriver.orderapp.model.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OldCardDaoImpl implements OldCardDao {
  private final RoomDatabase __db;

  private final EntityDeletionOrUpdateAdapter<OldCardModel> __deletionAdapterOfOldCardModel;

  public OldCardDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__deletionAdapterOfOldCardModel = new EntityDeletionOrUpdateAdapter<OldCardModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tbl_card` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OldCardModel value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
  }

  private OldCardModel __entityCursorConverterOldCardModel(Cursor cursor) {
    // getColumnIndex returns -1 for a column the result set lacks. Each -1 check below then yields
    // null, or for _id skips the setter, instead of throwing.
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfToken = cursor.getColumnIndex("token");
    final int _cursorIndexOfMask = cursor.getColumnIndex("mask");
    final int _cursorIndexOfExpDate = cursor.getColumnIndex("expDate");
    final OldCardModel _entity;
    final String _tmpToken;
    if (_cursorIndexOfToken == -1) {
      _tmpToken = null;
    } else {
      _tmpToken = cursor.getString(_cursorIndexOfToken);
    }
    final String _tmpMask;
    if (_cursorIndexOfMask == -1) {
      _tmpMask = null;
    } else {
      _tmpMask = cursor.getString(_cursorIndexOfMask);
    }
    final String _tmpExpDate;
    if (_cursorIndexOfExpDate == -1) {
      _tmpExpDate = null;
    } else {
      _tmpExpDate = cursor.getString(_cursorIndexOfExpDate);
    }
    _entity = new OldCardModel(_tmpToken,_tmpMask,_tmpExpDate);
    if (_cursorIndexOfId != -1) {
      final Long _tmpId;
      // isNull is checked first because getLong on a NULL column returns 0, which would turn a
      // missing id into 0.
      if (cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = cursor.getLong(_cursorIndexOfId);
      }
      // The id is set after construction because the constructor takes only token, mask and
      // expiry. Without an _id column the entity keeps whatever id the constructor leaves.
      _entity.setId(_tmpId);
    }
    return _entity;
  }

  @Override
  public List<OldCardModel> getOldCards() {
    final String _sql = "SELECT * FROM tbl_card";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.__db.query(_statement);
    try {
      // The row count only sizes the list. An empty table gives an empty list, not null.
      final List<OldCardModel> _result = new ArrayList<OldCardModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OldCardModel _entity = __entityCursorConverterOldCardModel(_cursor);
        _result.add(_entity);
      }
      return _result;
    } finally {
      // Runs even when a row fails to convert, so the cursor is closed and the statement taken by
      // acquire goes back to its pool on every path.
      _cursor.close();
      _statement.release();
    }
  }

}
