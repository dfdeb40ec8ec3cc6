/*
 * Tests card storage through CardDao, and that a version-14 database file is upgraded with its
 * rows kept. After each test the AppDatabase singleton is closed and reset, so the next
 * getInstance opens the file anew.
 */
package com.zalvitor.taxidriver.orderapp.model.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppDatabase.getInstance(context).close();
        AppDatabase.resetInstance();
    }

    @Test
    public void cardsAreStoredListedByTypeAndDeleted() {
        CardDao dao = AppDatabase.getInstance(context).cardDao();
        // One bank card and one taxi card, so each type query must return exactly its own row.
        dao.insert(new CardModel("tok-1", "xxxx-xxxx-xxxx-4242", "12/30", "BANKCARD", "VISA"),
                new CardModel("e-7", "7001", "TAXICARD", "TAXICARD", null));

        List<CardModel> all = dao.getAll();
        assertEquals(2, all.size());
        assertEquals(2, dao.count());
        assertEquals("tok-1", dao.getBankCards().get(0).getToken());
        assertEquals("7001", dao.getTaxiCards().get(0).getMask());

        // Deleting by the bank card's id must leave the taxi card in place.
        dao.deleteById(dao.getBankCards().get(0).getCardId());
        assertEquals(0, dao.getBankCards().size());
        assertEquals(1, dao.getAll().size());
    }

    @Test
    public void upgradeFromVersion14AddsCardType() {
        // Writes by hand a file with the version-14 tables and one card row, then sets its version
        // to 14, so the following getInstance must upgrade it rather than start empty.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("C8FGHBZ53EXGTBNZG94F.db"), null);
        old.execSQL("CREATE TABLE cards (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, token TEXT, mask TEXT, exp TEXT, type TEXT)");
        old.execSQL("CREATE TABLE tbl_card (_id INTEGER PRIMARY KEY AUTOINCREMENT, token TEXT NOT NULL, mask TEXT NOT NULL, expDate TEXT NOT NULL)");
        old.execSQL("INSERT INTO cards (token, mask, exp, type) VALUES ('old', 'xxxx-1111', '01/29', 'BANKCARD')");
        old.setVersion(14);
        old.close();

        CardDao dao = AppDatabase.getInstance(context).cardDao();
        CardModel kept = dao.getAll().get(0);
        assertEquals("old", kept.getToken());
        // The old row never had a card type, so after the upgrade it reads as null.
        assertNull(kept.getCardType());

        dao.insert(new CardModel("new", "xxxx-2222", "02/31", "BANKCARD", "MASTERCARD"));
        // The kept row comes first, so the new card sits at index 1 and keeps its MASTERCARD type.
        assertEquals("MASTERCARD", dao.getBankCards().get(1).getCardType());
    }
}
