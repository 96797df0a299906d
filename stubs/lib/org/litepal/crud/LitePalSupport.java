// Stand-in for LitePal 3's entity base class LitePalSupport, written for this project; not the library's code.
package org.litepal.crud;

/**
 * Base class of stored entities. Every non-static field of type int, long, short, boolean,
 * float, double or String (and their boxed forms) becomes a column; the row id is kept here
 * and, when the entity declares a field named {@code id}, in that field too.
 */
public class LitePalSupport {

    /** Row id once saved or loaded; 0 while not yet stored. Written by the store. */
    transient long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }
}
