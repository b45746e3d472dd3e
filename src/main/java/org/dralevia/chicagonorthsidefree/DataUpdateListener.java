/*
 * Callback contract: a table name with its update count, or no records.
 */
package org.dralevia.chicagonorthsidefree;

public interface DataUpdateListener {

    public void dataUpdate(String db, long updateCount);
    public void noRecordsFound();
}
