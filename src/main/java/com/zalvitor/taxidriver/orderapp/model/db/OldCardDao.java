/*
 * Read access to legacy card entries as OldCardModel objects.
 */
package com.zalvitor.taxidriver.orderapp.model.db;

import java.util.List;

public interface OldCardDao {
    List<OldCardModel> getOldCards();
}
