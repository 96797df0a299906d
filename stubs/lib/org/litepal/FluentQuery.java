// Stand-in for LitePal 3's FluentQuery, written for this project; not the library's code.
package org.litepal;

import java.util.List;

/** A query built by {@link LitePal#where(String...)}. */
public class FluentQuery {

    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions == null ? new String[0] : conditions.clone();
    }

    /** Loads every row of modelClass matching the conditions, in insertion order. */
    public <T> List<T> find(Class<T> modelClass) {
        return LitePalStore.find(modelClass, conditions);
    }
}
