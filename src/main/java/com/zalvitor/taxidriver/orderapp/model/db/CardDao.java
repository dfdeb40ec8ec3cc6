/*
 * Data access for saved cards: listing all cards, only bank cards or only taxi cards, counting
 * them, inserting and deleting by id.
 */
package com.zalvitor.taxidriver.orderapp.model.db;

import java.util.List;

public interface CardDao {
    List<CardModel> getAll();

    List<CardModel> getBankCards();

    List<CardModel> getTaxiCards();

    int count();

    void insert(CardModel... cards);

    void deleteById(long id);
}
