/*
 * Keeps one text count per product code in its own SQLite database. getCount reads the count, and
 * updateCount updates an existing row or inserts a new one. Each public method opens the database
 * into the shared db field and closes it before returning. SearchData relies on that field already
 * being open.
 */
package alrinor.vjia.yek.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 产品对应的提问记录类
 */
public class AskQDbHelper extends SQLiteOpenHelper {

	// 数据库名称
	public static final String DATABASE_NAME = "askq.db";
	// 版本号
	public static final int DATABASE_VERSION = 1;
	SQLiteDatabase db = null;
	// 表名
	public final static String TABLE_NAME = "askq";
	public final static String ASK_NAME = "name";// 产品编码
	public final static String ASK_COUNT = "count";//提问个数
	
	/**
	 * Filled by SearchData with the count of each row matching a name. updateCount only checks
	 * whether it is empty.
	 */
	ArrayList<String> list ;

	public AskQDbHelper(Context context, int version) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE_NAME + " (" + ASK_NAME + " text,"
				+ ASK_COUNT + " text" + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + TABLE_NAME);
		onCreate(db);
	}

	/**
	 * 查询产品对应的提问个数
	 * 
	 * @param name
	 *            产品编码
	 * @return 提问个数，没有记录时为"0"
	 */
	public String getCount(String name) throws Exception {
		String result = "0";
		db = this.getReadableDatabase();
		String select = ASK_NAME + "=?";
		String[] selectionArgs = { String.valueOf(name) };
		// A null projection returns every column, so index 1 in the loop below is the count column
		// defined in onCreate.
		Cursor cursor = db.query(TABLE_NAME, null, select, selectionArgs, null, null,
				null);
		// If several rows share the name, the last one read wins. With no row, result stays "0".
		while (cursor.moveToNext()) {
			result = cursor.getString(1);
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();

		return result;
	}
	
	private void SearchData(String name) throws Exception {
		list = new ArrayList<String>();
		String[] projection = { ASK_COUNT };
		String select = ASK_NAME + "=?";
		String[] selectionArgs = { name };

		Cursor cursor = db
				.query(TABLE_NAME, projection, select, selectionArgs, null, null, null);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		if (cursor != null) {
			cursor.close();
		}
	}
	
	
	public void updateCount(String name, String count) throws Exception {
		db = this.getWritableDatabase();
		// SearchData queries through db, so it has to run after the writable database is opened on
		// the line above.
		SearchData(name);
		if (list.size() > 0) {
			String select = ASK_NAME + "=?";
			String[] selectionArgs = { name };
			ContentValues values = new ContentValues();
			values.put(ASK_COUNT,count);
			db.update(TABLE_NAME, values, select, selectionArgs);
		} else {
			StringBuffer sql = new StringBuffer();
			sql.append("insert into ").append(TABLE_NAME);
			sql.append(" (name,count) values(?, ?);");
			// String.valueOf turns a null name or count into the text "null" before it is stored.
			db.execSQL(sql.toString(), new Object[] { String.valueOf(name), String.valueOf(count) });
		}
		db.close();
	}
	
	
}
