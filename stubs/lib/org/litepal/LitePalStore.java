// Stand-in for LitePal 3's storage layer, written for this project; not the library's code.
package org.litepal;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the entities in the SQLite file {@value #DB_NAME}. A table per entity class, named after
 * the class, is created the first time the class is used; its columns are the entity's fields
 * (named as the fields; SQLite matches column names case-insensitively) plus an {@code id}
 * INTEGER PRIMARY KEY.
 */
final class LitePalStore {

    static final String DB_NAME = "litepal.db";
    private static final String ID = "id";

    private static Context context;
    private static SQLiteOpenHelper helper;
    private static final Map<Class<?>, Table> tables = new HashMap<>();
    private static Field baseObjIdField;

    private LitePalStore() {
    }

    /** The columns of one entity class. */
    private static final class Table {
        final String name;
        final List<Field> columns;
        /** The entity's own {@code id} field, or null. */
        final Field idField;

        Table(String name, List<Field> columns, Field idField) {
            this.name = name;
            this.columns = columns;
            this.idField = idField;
        }
    }

    static synchronized void initialize(Context c) {
        Context app = c.getApplicationContext();
        if (app == null) {
            app = c;
        }
        if (app != context) {
            // A new application (e.g. a new test run) uses its own database file.
            if (helper != null) {
                helper.close();
            }
            helper = null;
            tables.clear();
            context = app;
        }
    }

    static synchronized int deleteAll(Class<?> modelClass, String[] conditions) {
        SQLiteDatabase db = database();
        Table table = table(db, modelClass);
        return db.delete(quote(table.name), where(conditions), args(conditions));
    }

    static synchronized <T extends LitePalSupport> void saveAll(Collection<T> entities) {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            for (T entity : entities) {
                save(db, entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    static synchronized <T> List<T> find(Class<T> modelClass, String[] conditions) {
        SQLiteDatabase db = database();
        Table table = table(db, modelClass);
        List<T> result = new ArrayList<>();
        // This stub sorts rows by id; LitePal's find adds an ORDER BY only when order(...) was
        // called on the query.
        Cursor cursor = db.query(quote(table.name), null, where(conditions), args(conditions),
                null, null, ID);
        try {
            int idIndex = cursor.getColumnIndexOrThrow(ID);
            while (cursor.moveToNext()) {
                T entity = newInstance(modelClass);
                for (Field field : table.columns) {
                    read(cursor, cursor.getColumnIndexOrThrow(field.getName()), field, entity);
                }
                setId(table, entity, cursor.getLong(idIndex));
                result.add(entity);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    // ---- saving --------------------------------------------------------------------------

    private static void save(SQLiteDatabase db, Object entity) {
        Table table = table(db, entity.getClass());
        ContentValues values = new ContentValues();
        for (Field field : table.columns) {
            put(values, field.getName(), get(field, entity));
        }
        long id = getId(table, entity);
        if (id > 0) {
            int updated = db.update(quote(table.name), values, ID + " = ?",
                    new String[]{String.valueOf(id)});
            if (updated == 0) {
                values.put(ID, id);
                db.insertOrThrow(quote(table.name), null, values);
            }
        } else {
            if (values.size() == 0) {
                values.putNull(ID);
            }
            id = db.insertOrThrow(quote(table.name), null, values);
        }
        setId(table, entity, id);
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Short) {
            values.put(key, (Short) value);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(key, (Float) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else {
            throw new IllegalArgumentException("unsupported column value " + value.getClass());
        }
    }

    private static void read(Cursor cursor, int index, Field field, Object entity) {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                set(field, entity, null);
            }
            return;
        }
        Object value;
        if (type == String.class) {
            value = cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            value = cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            value = cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            value = cursor.getShort(index);
        } else if (type == boolean.class || type == Boolean.class) {
            value = cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            value = cursor.getFloat(index);
        } else {
            value = cursor.getDouble(index);
        }
        set(field, entity, value);
    }

    // ---- ids -----------------------------------------------------------------------------

    private static long getId(Table table, Object entity) {
        if (table.idField != null) {
            Object value = get(table.idField, entity);
            if (value != null && ((Number) value).longValue() > 0) {
                return ((Number) value).longValue();
            }
        }
        if (entity instanceof LitePalSupport) {
            return ((LitePalSupport) entity).getBaseObjId();
        }
        return 0;
    }

    private static void setId(Table table, Object entity, long id) {
        if (table.idField != null) {
            Class<?> type = table.idField.getType();
            set(table.idField, entity, (type == int.class || type == Integer.class)
                    ? Integer.valueOf((int) id) : Long.valueOf(id));
        }
        if (entity instanceof LitePalSupport) {
            try {
                if (baseObjIdField == null) {
                    Field f = LitePalSupport.class.getDeclaredField("baseObjId");
                    f.setAccessible(true);
                    baseObjIdField = f;
                }
                baseObjIdField.setLong(entity, id);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ---- tables --------------------------------------------------------------------------

    private static Table table(SQLiteDatabase db, Class<?> modelClass) {
        Table table = tables.get(modelClass);
        if (table != null) {
            return table;
        }
        List<Field> columns = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        seen.add(ID);
        Field idField = null;
        for (Class<?> c = modelClass; c != null && c != Object.class && c != LitePalSupport.class;
                c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                String key = field.getName().toLowerCase(Locale.ROOT);
                if (key.equals(ID)) {
                    Class<?> t = field.getType();
                    if (idField == null && (t == int.class || t == Integer.class
                            || t == long.class || t == Long.class)) {
                        field.setAccessible(true);
                        idField = field;
                    }
                    continue;
                }
                if (seen.add(key)) {
                    field.setAccessible(true);
                    columns.add(field);
                }
            }
        }
        table = new Table(modelClass.getSimpleName(), columns, idField);
        // This stub creates a table on the first call that uses its class; LitePal creates the
        // tables listed in litepal.xml's mapping when the database is first opened.
        createTable(db, table);
        tables.put(modelClass, table);
        return table;
    }

    private static void createTable(SQLiteDatabase db, Table table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(quote(table.name)).append(" (").append(ID)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : table.columns) {
            sql.append(", ").append(quote(field.getName())).append(' ')
                    .append(sqlType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    /** Quotes a class or field name (Java identifiers, so no quote character inside). */
    private static String quote(String identifier) {
        return '"' + identifier + '"';
    }

    // ---- conditions ----------------------------------------------------------------------

    private static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    // ---- database and reflection helpers -------------------------------------------------

    private static SQLiteDatabase database() {
        Application current = currentApplication();
        if (context == null || (current != null && current != context)) {
            if (current == null) {
                throw new IllegalStateException("LitePal.initialize(Context) has not been called");
            }
            initialize(current);
        }
        if (helper == null) {
            // The file name is fixed here and the schema version is always 1; LitePal takes both
            // from litepal.xml and alters the tables when that version rises, while this stub's
            // onUpgrade does nothing.
            helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Tables are created when each entity class is first used.
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static Application currentApplication() {
        try {
            Method m = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            return (Application) m.invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + " needs a no-argument constructor", e);
        }
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object entity, Object value) {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
