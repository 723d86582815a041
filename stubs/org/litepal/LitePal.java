/*
 * Keeps one SQLite database for the saved classes; unlike LitePal, which takes the database name,
 * version and mapped classes from litepal.xml, this stub fixes litepal.db at version 1 and creates
 * each class's table on first use, never altering it afterwards.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for LitePal, which is not served: one SQLite database, litepal.db, with a table per
 * saved class (its simple name), an autoincrement id and a column per instance field.
 */
public class LitePal {
    public static SQLiteOpenHelper helper;
    public static final Set<String> tables = new HashSet<>();

    public static synchronized void initialize(Context context) {
        tables.clear();
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The database, with the table of type created if it is not there yet.
     */
    public static synchronized SQLiteDatabase database(Class<?> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (tables.add(type.getSimpleName())) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(type.getSimpleName()).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    public static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    public static String sqlType(Class<?> type) {
        if (type == int.class || type == long.class || type == boolean.class
                || type == Integer.class || type == Long.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }
}
