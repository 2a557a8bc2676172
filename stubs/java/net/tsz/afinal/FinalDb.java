// Stand-in for afinal's FinalDb (net.tsz.afinal), written from the app's calls: stores entity
// objects in the SQLite database "afinal.db" of the app's databases folder
// (Context.getDatabasePath("afinal.db")). An entity class maps to the table named after its full
// class name with '.' and '$' replaced by '_' (e.g. com_zaltevel_ctcounselor_bean_Area_AreaItem);
// its int, long and String fields are the columns, a field named id the primary key.
package net.tsz.afinal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class FinalDb {
	public static final String DB_NAME = "afinal.db";

	private final Context context;

	private FinalDb(Context context) {
		this.context = context.getApplicationContext();
	}

	public static FinalDb create(Context context) {
		return new FinalDb(context);
	}

	/** Rows of the class's table matching where (SQL as the caller writes it); null on an error. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return find(clazz, where);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return find(clazz, null);
	}

	public void save(Object entity) {
		SQLiteDatabase db = open(entity.getClass());
		try {
			ContentValues values = new ContentValues();
			for (Field field : columns(entity.getClass())) {
				Object value = field.get(entity);
				if (value instanceof Integer) {
					values.put(field.getName(), (Integer) value);
				} else if (value instanceof Long) {
					values.put(field.getName(), (Long) value);
				} else {
					values.put(field.getName(), (String) value);
				}
			}
			db.insert(tableName(entity.getClass()), null, values);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			db.close();
		}
	}

	private <T> List<T> find(Class<T> clazz, String where) {
		SQLiteDatabase db = open(clazz);
		try {
			String sql = "SELECT * FROM " + tableName(clazz);
			if (where != null) {
				sql += " WHERE " + where;
			}
			Cursor cursor = db.rawQuery(sql, null);
			try {
				List<Field> columns = columns(clazz);
				List<T> list = new ArrayList<T>();
				while (cursor.moveToNext()) {
					T item = clazz.newInstance();
					for (Field field : columns) {
						int i = cursor.getColumnIndexOrThrow(field.getName());
						if (field.getType() == int.class) {
							field.setInt(item, cursor.getInt(i));
						} else if (field.getType() == long.class) {
							field.setLong(item, cursor.getLong(i));
						} else {
							field.set(item, cursor.getString(i));
						}
					}
					list.add(item);
				}
				return list;
			} finally {
				cursor.close();
			}
		} catch (SQLiteException e) {
			// The callers take null as "no usable area table" and fetch the areas instead.
			e.printStackTrace();
			return null;
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			db.close();
		}
	}

	/** Opens the database and creates the class's table if it is missing. */
	private SQLiteDatabase open(Class<?> clazz) {
		SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(tableName(clazz)).append(" (");
		List<Field> columns = columns(clazz);
		for (int i = 0; i < columns.size(); i++) {
			Field field = columns.get(i);
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(field.getName()).append(field.getType() == String.class ? " TEXT" : " INTEGER");
			if (field.getName().equals("id")) {
				sql.append(" PRIMARY KEY");
			}
		}
		db.execSQL(sql.append(")").toString());
		return db;
	}

	private static String tableName(Class<?> clazz) {
		return clazz.getName().replace('.', '_').replace('$', '_');
	}

	/** The int, long and String instance fields of the class, made accessible. */
	private static List<Field> columns(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			Class<?> type = field.getType();
			if (Modifier.isStatic(field.getModifiers())
					|| (type != int.class && type != long.class && type != String.class)) {
				continue;
			}
			field.setAccessible(true);
			list.add(field);
		}
		return list;
	}
}
