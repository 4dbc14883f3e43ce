/*
 * Records browsed products in a SQLite table capped at 20 rows and returns them newest first.
 * insertBrowsenote first removes any row with the same product code, so a product seen again moves
 * to the end of the table instead of appearing twice. Only when nothing was removed does it trim
 * the oldest row to make room. getAllBrowseNote walks the table from its last row back to its
 * first, relying on rows being returned in the order they were inserted. Each method opens the
 * database into the shared db field and closes it itself.
 */
package alrinor.vjia.yek.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import alrinor.vjia.yek.bean.StyleBean;

/**
 * 
 * 百科-->我看过-数据库操作类
 */
public class BrowseNoteDbHelper extends SQLiteOpenHelper {

    // 数据库名称
    public static final String DATABASE_NAME = "browsenote.db2";
    // 版本号
    public static final int DATABASE_VERSION = 1;
    SQLiteDatabase db = null;

    // 表名
    public final static String TABLE_NAME = "browsenote";
    public final static String PRODUCT_NAME = "name";
    // 综合评分
    public final static String PRODUCT_SCORE = "colligationscore";
    // 产品市场价格
    public final static String PRODUCT_MARKETPRICE = "marketprice";
    // 产品价格
    public final static String PRODUCT_PRICE = "price";
    // 商品编码
    public final static String PRODUCT_CODE = "productcode";
    // 颜色
    public final static String PRODUCT_COLOR = "color";
    // 产品图片
    public final static String PRODUCT_IMAGEURL = "imageurl";

    public BrowseNoteDbHelper(Context context, int version) {
        // 这里是父构造函数--省略了一些参数。
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 数据库--创建表。
        db.execSQL("create table " + TABLE_NAME + " (" + PRODUCT_NAME + " text,"
                      + PRODUCT_COLOR + " text," + PRODUCT_MARKETPRICE + " text," + PRODUCT_PRICE + " text,"
                      + PRODUCT_CODE + " text," + PRODUCT_IMAGEURL + " text," + PRODUCT_SCORE + " text" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 
     * @param name
     *            产品名称
     * @param color
     *            颜色--第一个颜色。
     * @param marketprice
     *            市场价格
     * @param price
     *            产品现价
     * @param productcode
     *            商品编码
     * @param imageurl
     *            商品图片
     * @param score
     *            综合评分
     */
    public void insertBrowsenote(String name, String color, String marketprice, String price,
                                    String productcode, String imageurl, String score) {
        db = this.getWritableDatabase();

        // 删除一样的记录
        String delid = PRODUCT_CODE + "=?";
        // num is how many earlier rows had this product code. A non-zero value means the insert
        // below only replaces them and the table does not grow, so no trimming is needed.
        int num = db.delete(TABLE_NAME, delid, new String[] { String.valueOf(productcode) });

        Cursor cursor = null;
        if (num == 0) {
            // 取得表中所有的记录
            cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
            //确保，浏览的记录，不超过20条。大于等于20条，就删除最早的一条。
            if (cursor.getCount() >= 20) {
                // The first row returned stands for the oldest visit, and every row with its
                // product code (column 4) is removed. With exactly 20 rows this leaves 19, and the
                // insert below brings the table back to 20.
                if (cursor.moveToFirst()) {
                    String delbrowsenoteid = PRODUCT_CODE + "=?";
                    db.delete(TABLE_NAME, delbrowsenoteid, new String[] { String.valueOf(cursor.getString(4)) });
                }
            }
        }
        // 插入商品浏览信息。
        StringBuffer sql = new StringBuffer();
        sql.append("insert into ").append(TABLE_NAME);
        sql.append(" (name,color,marketprice,price,productcode,imageurl,colligationscore) values(?, ?, ?, ?, ?, ?, ?);");
        // String.valueOf stores a null argument as the text "null" rather than as SQL NULL.
        db.execSQL(sql.toString(), new Object[] {
                String.valueOf(name),
                String.valueOf(color),
                String.valueOf(marketprice),
                String.valueOf(price),
                String.valueOf(productcode),
                String.valueOf(imageurl),
                String.valueOf(score) });

        // The cursor is opened only on the trimming path, so it can still be null here.
        if (cursor != null)
        {
            cursor.close();
        }
        if (db != null)
        {
            db.close();
        }

    }

    /**
     * 获得--全部浏览历史数据。可以用一个专用类的对象来装载。
     */
    public ArrayList<StyleBean> getAllBrowseNote() throws Exception {
        db = this.getReadableDatabase();
        ArrayList<StyleBean> browsenoteList = new ArrayList<StyleBean>();
        
        //cursor是一个游标对象，
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        //数据是从末尾开始倒序读取
        cursor.moveToLast();
        // On an empty table moveToLast fails and leaves the cursor before the first row, so the
        // loop is skipped and an empty list is returned.
        while (!cursor.isBeforeFirst()) {
            StyleBean styleBean = new StyleBean();
            styleBean.defaultProduct.setName(cursor.getString(0));
            // Column 1 holds the colour saved by insertBrowsenote, and it is placed in stylecount.
            styleBean.defaultProduct.setStylecount(cursor.getString(1));
            styleBean.defaultProduct.setMarketprice(cursor.getString(2));
            styleBean.defaultProduct.setPrice(cursor.getString(3));
            // Columns are read by position in the order created by onCreate: 0 name, 1 color, 2
            // marketprice, 3 price, 4 productcode, 5 imageurl, 6 colligationscore.
            styleBean.defaultProduct.setProductcode(cursor.getString(4));
            styleBean.defaultProduct.setImgurl(cursor.getString(5));
            // The score column is declared as text, and getInt has SQLite convert the stored value
            // to an integer.
            styleBean.colligationscore = cursor.getInt(6);
            browsenoteList.add(styleBean);
            cursor.moveToPrevious();
        }

        if (cursor != null)
        {
            cursor.close();
        }
        db.close();
        return browsenoteList;

    }

}
