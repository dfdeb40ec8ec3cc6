/*
 * Implements CardDao with hand-written SQL over the cards table of the given Room database. The
 * queries share one pattern: acquire a pooled statement, run it, turn each row into a CardModel
 * with readCard, then close the cursor and release the statement in finally. Each insert call and
 * each deleteById call runs inside its own transaction.
 */
package com.zalvitor.taxidriver.orderapp.model.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class CardDaoImpl implements CardDao {
    private final RoomDatabase __db;
    /**
     * Inserts whole CardModel objects; the query below shows how an id of 0 is handled.
     */
    private final EntityInsertionAdapter __insertionAdapterOfCard;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCard;
    /**
     * A reusable compiled DELETE that deleteById acquires and must release after each use.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public CardDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        __insertionAdapterOfCard = new EntityInsertionAdapter<CardModel>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a cardId of 0 into NULL, so SQLite assigns the next
                // autoincrement id. A non-zero id is stored as given, and OR ABORT fails the
                // statement if that id already exists.
                return "INSERT OR ABORT INTO `cards`(`_id`,`token`,`mask`,`exp`,`type`,`cardType`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CardModel value) {
                // Parameter positions follow the column order in the query: 1 id, 2 token, 3 mask,
                // 4 exp, 5 type, 6 cardType.
                stmt.bindLong(1, value.getCardId());
                // Nulls need bindNull because the SQLite statement rejects a null string in
                // bindString.
                if (value.getToken() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getToken());
                }
                if (value.getMask() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMask());
                }
                if (value.getExp() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getExp());
                }
                if (value.getType() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getType());
                }
                if (value.getCardType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getCardType());
                }
            }
        };
        __deletionAdapterOfCard = new EntityDeletionOrUpdateAdapter<CardModel>(__db) {
            @Override
            public String createQuery() {
                // Deletes the row matching an entity's id; bind supplies that id as the only
                // parameter.
                return "DELETE FROM `cards` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CardModel value) {
                stmt.bindLong(1, value.getCardId());
            }
        };
        __preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM cards WHERE _id = ?";
            }
        };
    }

    @Override
    public List<CardModel> getAll() {
        final String sql = "SELECT * FROM cards";
        // There are no parameters to bind. The pooled statement goes back to the pool in the
        // finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // The list is sized from the cursor's row count, and an empty table returns an empty
            // list.
            final List<CardModel> _result = new ArrayList<CardModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readCard(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Builds one CardModel from the cursor's current row. Columns are looked up by name on each
     * call. A missing column gives index -1, which leaves that field null; for _id it leaves
     * cardId at its default of 0.
     */
    private CardModel readCard(Cursor cursor) {
        final int cursor_index_column_id = cursor.getColumnIndex("_id");
        final int cursor_index_column_token = cursor.getColumnIndex("token");
        final int cursor_index_column_mask = cursor.getColumnIndex("mask");
        final int cursor_index_column_exp = cursor.getColumnIndex("exp");
        final int cursor_index_column_type = cursor.getColumnIndex("type");
        final int cursor_index_column_cardType = cursor.getColumnIndex("cardType");
        final String cardModel_token;
        if (cursor_index_column_token == -1) {
            cardModel_token = null;
        } else {
            cardModel_token = cursor.getString(cursor_index_column_token);
        }
        final String cardModel_mask;
        if (cursor_index_column_mask == -1) {
            cardModel_mask = null;
        } else {
            cardModel_mask = cursor.getString(cursor_index_column_mask);
        }
        final String cardModel_exp;
        if (cursor_index_column_exp == -1) {
            cardModel_exp = null;
        } else {
            cardModel_exp = cursor.getString(cursor_index_column_exp);
        }
        final String cardModel_type;
        if (cursor_index_column_type == -1) {
            cardModel_type = null;
        } else {
            cardModel_type = cursor.getString(cursor_index_column_type);
        }
        final String cardModel_cardType;
        if (cursor_index_column_cardType == -1) {
            cardModel_cardType = null;
        } else {
            cardModel_cardType = cursor.getString(cursor_index_column_cardType);
        }
        final CardModel _result;
        // The constructor has no id parameter, so the id is set afterwards when the column is
        // present.
        _result = new CardModel(cardModel_token,cardModel_mask,cardModel_exp,cardModel_type, cardModel_cardType);
        if (cursor_index_column_id == -1) {
            // do nothing

        } else {
            final long cardId = cursor.getLong(cursor_index_column_id);
            _result.setCardId(cardId);
        }
        return _result;
    }

    @Override
    public void insert(CardModel... cards) {
        // All cards go in one transaction, so if any insert fails, for example on a duplicate id,
        // none of them are kept.
        __db.beginTransaction();
        try {
            __insertionAdapterOfCard.insert(cards);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<CardModel> getBankCards() {
        // Exact match on the type column. Rows whose type is null appear neither in this list nor
        // in getTaxiCards.
        final String sql = "SELECT * FROM cards WHERE type = 'BANKCARD'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<CardModel> _result = new ArrayList<CardModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readCard(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteById(long id) {
        // The shared statement is acquired before the transaction and released in finally, even if
        // execution fails. An id with no matching row deletes nothing and raises no error.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public int count() {
        // _id is a not-null primary key, so counting it gives the row count, and an empty table
        // yields 0.
        final String sql = "SELECT COUNT(_id) FROM cards";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final Integer _result;
            // An aggregate query always returns one row, so the else branch is only a fallback.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CardModel> getTaxiCards() {
        // Same query shape as getBankCards, filtered on 'TAXICARD'.
        final String sql = "SELECT * FROM cards WHERE type = 'TAXICARD'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<CardModel> _result = new ArrayList<CardModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readCard(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
