/*
 * Stand-in for the org.aisen.android framework's SqliteUtility, written from the app's callers:
 * stores beans in SQLite. One table per bean class (named after the class), made on first use;
 * one column per non-static, non-transient field, named after the field (numbers and booleans
 * as INTEGER/REAL, Strings as TEXT, anything else as fastjson text), plus the Extra's
 * com_m_common_owner and com_m_common_key ("" when null). The @PrimaryKey column together with
 * owner and key is the row's key. A null Extra does not filter reads, updates and deletes; a
 * given one limits them to its owner and key. Rows are read back into new instances made with
 * the no-argument constructor.
 */
package org.aisen.android.component.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;

import org.aisen.android.component.orm.annotation.PrimaryKey;
import org.aisen.android.component.orm.extra.Extra;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SqliteUtility {

    private static final String OWNER = "com_m_common_owner";

    private static final String KEY = "com_m_common_key";

    private static final Map<String, SqliteUtility> INSTANCES = new HashMap<String, SqliteUtility>();

    private final SQLiteDatabase db;

    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    SqliteUtility(SQLiteDatabase db) {
        this.db = db;
    }

    static synchronized void register(String dbName, SqliteUtility utility) {
        INSTANCES.put(dbName, utility);
    }

    public static synchronized SqliteUtility getInstance(String dbName) {
        return INSTANCES.get(dbName);
    }

    public <T> void insertOrReplace(Extra extra, T entity) {
        ContentValues values = toValues(entity);
        values.put(OWNER, extra == null || extra.getOwner() == null ? "" : extra.getOwner());
        values.put(KEY, extra == null || extra.getKey() == null ? "" : extra.getKey());
        db.insertWithOnConflict(table(entity.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public <T> List<T> select(Extra extra, Class<T> cls) {
        Where where = new Where(extra);
        return select(cls, where.clause(), where.args(), null, null, null, null);
    }

    public <T> List<T> select(Class<T> cls, String selection, String[] selectionArgs, String groupBy,
                              String having, String orderBy, String limit) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.query(table(cls), null, selection, selectionArgs, groupBy, having, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor, cls));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public <T> void update(Extra extra, T entity) {
        Field key = primaryKey(entity.getClass());
        Where where = new Where(extra);
        where.add(key.getName(), String.valueOf(get(key, entity)));
        db.update(table(entity.getClass()), toValues(entity), where.clause(), where.args());
    }

    public void update(Class<?> cls, ContentValues values, String whereClause, String[] whereArgs) {
        db.update(table(cls), values, whereClause, whereArgs);
    }

    public void deleteById(Extra extra, Class<?> cls, Object id) {
        Where where = new Where(extra);
        where.add(primaryKey(cls).getName(), String.valueOf(id));
        db.delete(table(cls), where.clause(), where.args());
    }

    public void deleteAll(Extra extra, Class<?> cls) {
        Where where = new Where(extra);
        db.delete(table(cls), where.clause(), where.args());
    }

    /** The table of cls, created when it does not exist yet. */
    private synchronized String table(Class<?> cls) {
        String name = cls.getSimpleName();
        if (tables.add(cls)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
            for (Field field : fields(cls)) {
                sql.append(field.getName()).append(' ').append(sqlType(field.getType())).append(", ");
            }
            sql.append(OWNER).append(" TEXT NOT NULL, ").append(KEY).append(" TEXT NOT NULL");
            Field key = primaryKey(cls);
            if (key != null) {
                sql.append(", PRIMARY KEY (").append(key.getName()).append(", ").append(OWNER).append(", ")
                        .append(KEY).append(')');
            }
            db.execSQL(sql.append(')').toString());
        }
        return name;
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<Field>();
        for (; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field primaryKey(Class<?> cls) {
        for (Field field : fields(cls)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == long.class || type == short.class || type == byte.class
                || type == boolean.class || type == Integer.class || type == Long.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
            return "REAL";
        }
        return "TEXT";
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ContentValues toValues(Object entity) {
        ContentValues values = new ContentValues();
        for (Field field : fields(entity.getClass())) {
            Object value = get(field, entity);
            String column = field.getName();
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(column, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).longValue());
            } else if (value instanceof String) {
                values.put(column, (String) value);
            } else {
                values.put(column, JSON.toJSONString(value));
            }
        }
        return values;
    }

    private static <T> T fromCursor(Cursor cursor, Class<T> cls) {
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Field field : fields(cls)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (type == short.class) {
                    field.set(entity, cursor.getShort(index));
                } else if (type == byte.class) {
                    field.set(entity, (byte) cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(entity, cursor.getInt(index) != 0);
                } else if (type == double.class || type == Double.class) {
                    field.set(entity, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else if (type == String.class) {
                    field.set(entity, cursor.getString(index));
                } else {
                    field.set(entity, JSON.parseObject(cursor.getString(index), field.getGenericType()));
                }
            }
            return entity;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A where clause on the Extra's owner and key (none for a null Extra) plus further columns. */
    private static final class Where {

        private final StringBuilder clause = new StringBuilder();

        private final List<String> args = new ArrayList<String>();

        Where(Extra extra) {
            if (extra != null) {
                add(OWNER, extra.getOwner() == null ? "" : extra.getOwner());
                add(KEY, extra.getKey() == null ? "" : extra.getKey());
            }
        }

        void add(String column, String value) {
            clause.append(clause.length() == 0 ? "" : " AND ").append(column).append(" = ?");
            args.add(value);
        }

        String clause() {
            return clause.length() == 0 ? null : clause.toString();
        }

        String[] args() {
            return args.isEmpty() ? null : args.toArray(new String[args.size()]);
        }
    }
}
