// Stand-in for LitePal 3's LitePal entry point, written for this project; not the library's code.
package org.litepal;

import android.content.Context;

import org.litepal.crud.LitePalSupport;

import java.util.Collection;

/**
 * Static access to the local database: one table per entity class, stored through Android's
 * SQLite classes. Conditions follow the LitePal form: the first element is a where clause with
 * {@code ?} placeholders, the rest are its arguments (bound, never concatenated).
 */
public final class LitePal {

    private LitePal() {
    }

    /** Remembers the application context used to open the database file. */
    public static void initialize(Context context) {
        LitePalStore.initialize(context);
    }

    /** Deletes the rows of modelClass matching the conditions (all rows if none); returns the count. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalStore.deleteAll(modelClass, conditions);
    }

    /** Saves every entity in one transaction: new ones are inserted, saved ones updated. */
    public static <T extends LitePalSupport> void saveAll(Collection<T> collection) {
        LitePalStore.saveAll(collection);
    }

    /** Starts a query restricted by the given conditions. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }
}
