/*
 * Saves and reads rows through LitePal.database, one table per class; unlike LitePal's save(),
 * which also stores an object's associations with other models, save() here writes only the
 * object's own non-static, non-transient fields to one row.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for LitePal's model base, which is not served: save() inserts the object's fields
 * into its class's table; order(..).find(..) and deleteAll(..) query and delete with SQLite.
 */
public class DataSupport {
    public long id;

    public synchronized boolean save() {
        SQLiteDatabase db = LitePal.database(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.columns(getClass())) {
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        long rowId = db.insert(getClass().getSimpleName(), null, values);
        if (rowId == -1) {
            return false;
        }
        id = rowId;
        return true;
    }

    public static ClusterQuery order(String column) {
        ClusterQuery query = new ClusterQuery();
        query.orderBy = column;
        return query;
    }

    /**
     * Deletes the rows of type that match conditions[0], a where clause whose ? marks take the
     * other conditions; no clause, or an empty one, deletes every row.
     */
    public static int deleteAll(Class<?> type, String... conditions) {
        String where = conditions.length > 0 && !conditions[0].isEmpty() ? conditions[0] : null;
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return LitePal.database(type).delete(type.getSimpleName(), where, args);
    }

    public static class ClusterQuery {
        public String orderBy;

        public <T> List<T> find(Class<T> type) {
            List<T> result = new ArrayList<>();
            try (Cursor cursor = LitePal.database(type).query(type.getSimpleName(), null, null, null, null, null, orderBy)) {
                while (cursor.moveToNext()) {
                    T item = type.getDeclaredConstructor().newInstance();
                    ((DataSupport) item).id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                    for (Field field : LitePal.columns(type)) {
                        int index = cursor.getColumnIndexOrThrow(field.getName());
                        if (!cursor.isNull(index)) {
                            field.set(item, read(cursor, index, field.getType()));
                        }
                    }
                    result.add(item);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return result;
        }
    }

    public static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getString(index);
    }
}
