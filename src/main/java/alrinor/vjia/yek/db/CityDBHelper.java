/*
 * Builds the region database: when city.db is first created it makes the province, city and area
 * tables and fills them from an asset text file inside one transaction; an upgrade drops all three
 * and rebuilds the same way. City rows point at their province and area rows at their city through
 * the father column.
 */
package alrinor.vjia.yek.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import alrinor.vjia.yek.tools.yLog;

/**
 * 省市区数据库，建库时从assets/region.txt读入数据
 */
public class CityDBHelper extends SQLiteOpenHelper {

	// 数据库名称
	public static final String DATABASE_NAME = "city.db";
	// 版本号
	public static final int DATABASE_VERSION = 1;
	// 数据文件
	public static final String REGION_FILE = "region.txt";

	private Context context;

	public CityDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table province (provinceID integer, province text);");
		db.execSQL("create table city (cityID integer, CityName text, father integer, IsShow text);");
		db.execSQL("create table area (areaID integer, area text, father integer, IsShow text, PostalCode text);");
		loadRegion(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists province");
		db.execSQL("drop table if exists city");
		db.execSQL("drop table if exists area");
		// Rebuilding from the asset means any rows written at run time are lost when the version
		// changes.
		onCreate(db);
	}

	/**
	 * 读入省市区，每行一条：P|id|名称，C|id|名称|省id，A|id|名称|市id|邮编
	 */
	private void loadRegion(SQLiteDatabase db) {
		// Each statement is compiled once and rebound per line; bindings persist between
		// executions, so every used slot is bound again each time.
		SQLiteStatement insProvince = db.compileStatement("insert into province (provinceID, province) values (?, ?)");
		SQLiteStatement insCity = db.compileStatement("insert into city (cityID, CityName, father, IsShow) values (?, ?, ?, '1')");
		SQLiteStatement insArea = db.compileStatement("insert into area (areaID, area, father, IsShow, PostalCode) values (?, ?, ?, '1', ?)");
		BufferedReader reader = null;
		// One transaction makes the load all or nothing and avoids a commit per inserted row.
		db.beginTransaction();
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(REGION_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Blank lines and lines starting with # are skipped.
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				// The bar is escaped because split takes a regex; "C|12|Name|3" gives [C, 12,
				// Name, 3], so father is bound to 3, id to 12 and name to Name.
				String[] f = line.split("\\|");
				SQLiteStatement st;
				if ("P".equals(f[0])) {
					st = insProvince;
				} else if ("C".equals(f[0])) {
					st = insCity;
					st.bindLong(3, Long.parseLong(f[3]));
				} else {
					st = insArea;
					st.bindLong(3, Long.parseLong(f[3]));
					st.bindString(4, f[4]);
				}
				st.bindLong(1, Long.parseLong(f[1]));
				st.bindString(2, f[2]);
				st.executeInsert();
			}
			db.setTransactionSuccessful();
		} catch (IOException e) {
			yLog.e("CityDBHelper", "read " + REGION_FILE + " failed: " + e);
			// Rethrowing as unchecked makes onCreate fail instead of leaving empty tables behind.
			throw new RuntimeException(e);
		} finally {
			// The transaction is ended first, then the three statements and the reader are
			// released.
			db.endTransaction();
			insProvince.close();
			insCity.close();
			insArea.close();
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
