/*
 * Room database for saved cards, built lazily by getInstance and kept in a static field. Upgrades
 * from version 12 or 13 run createSchema, which builds the cards table and drops the legacy
 * tables. Version 14 only gains a cardType column. Versions 1 to 11 are wiped and rebuilt instead
 * of migrated.
 */
package com.zalvitor.taxidriver.orderapp.model.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import timber.log.Timber;

public abstract class AppDatabase extends RoomDatabase {

    private static final Migration migration12To15 = new Migration(12, 15) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            createSchema(database);
        }
    };

    private static final Migration migration13To15 = new Migration(13, 15) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            createSchema(database);
        }
    };

    private static final Migration migration14To15 = new Migration(14, 15) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE cards ADD COLUMN cardType TEXT");
        }
    };

    // Creates the cards table and drops the legacy tables
    private static void createSchema(SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE cards (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, token TEXT, mask TEXT," +
                " exp TEXT, type TEXT, cardType TEXT)");
        dropTable(database, "tbl_order");
        dropTable(database, "tbl_pre_order");
        dropTable(database, "tbl_history");
        dropTable(database, "tbl_dispo");
        dropTable(database, "tbl_user");
    }

    /**
     * Drops one legacy table. Any failure is logged and swallowed, so a table that is already gone
     * does not abort the rest of the migration.
     */
    private static void dropTable(SupportSQLiteDatabase database, String name) {
        try {
            database.execSQL("DROP TABLE " + name);
        } catch (Exception e) {
            Timber.e(e, "delete table " + name);
        }
    }

    private static AppDatabase instance;
    public abstract CardDao cardDao();
    public abstract OldCardDao oldCardDao();


    /**
     * Forgets the cached instance, so the next getInstance call builds a new database object.
     */
    public static void resetInstance() {
        instance = null;
    }

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the cached database does not hold on to the caller's
            // context. Queries are allowed on the main thread.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "C8FGHBZ53EXGTBNZG94F.db")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigrationFrom(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11)
                    .addMigrations(migration12To15)
                    .addMigrations(migration13To15)
                    .addMigrations(migration14To15)
                    .build();
        }
        return instance;
    }
}
