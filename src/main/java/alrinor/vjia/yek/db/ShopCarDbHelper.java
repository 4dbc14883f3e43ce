/*
 * Stores the shopping cart as rows of text columns in a SQLite table, and supports adding,
 * listing, looking up by SKU, updating, counting and deleting items. An item is keyed by product
 * code, SKU and promotion flag. insertProduct merges an item flagged "false" into a matching row
 * by adding the counts, and any other item is added as a new row. Reads go through setData, which
 * maps columns by position, so onCreate and setData must keep the same column order. Each public
 * method that reaches the database opens the shared db field itself and closes it before
 * returning, and SearchData uses whatever db its caller opened.
 */
package alrinor.vjia.yek.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import alrinor.vjia.yek.bean.ShopCarItemBean;

/**
 * 购物车数据库操作
 */
public class ShopCarDbHelper extends SQLiteOpenHelper {

    // 数据库名称
    public static final String DATABASE_NAME = "shpcar.db";
    // 版本号
    public static final int DATABASE_VERSION = 3;
    SQLiteDatabase db = null;
    SharedPreferences pref;
    /**
     * Holds the rows found by SearchData for the item being added. insertProduct resets it first,
     * so it stays empty whenever SearchData skips its query.
     */
    private ArrayList<ShopCarItemBean> carList;

    // 表名
    public final static String TABLE_NAME = "shopcar";

    // 商品编码
    public final static String PRODUCT_CODE = "code";
    // 商品名称
    public final static String PRODUCT_NAME = "name";
    // 商品价格
    public final static String PRODUCT_PRICE = "price";
    // 商品图片URL
    public final static String PRODUCT_IMAGE = "imageurl";
    // 商品SKU编码
    public final static String PRODUCT_SKU = "sku";
    // 商品数量
    public final static String PRODUCT_COUNT = "count";
    // 商品颜色
    public final static String PRODUCT_COLOR = "color";
    //商品尺码
    public final static String PRODUCT_SIZE="size";
    // 商品优惠
    public final static String PRODUCT_PINFO = "privilegeInfo";
    //商品本地缩略图
    public final static String PRODUCT_LOCAL_IMAGE = "localimageurl";
    //商品属性，是否是促销相关商品
    public final static String PRODUCT_ISPROMOTION = "isPromotion";
    //商品属性，该商品为赠品时，或促销appliesobject属性为空时为空
    public final static String PRODUCT_PRESENTINDEX = "presentindex";
    //商品属性，被哪个商品应用促销
    public final static String PRODUCT_PROMOTEEID = "promoteeid";
    //商品属性，赠品id
    public final static String PRODUCT_PRESENTID = "presentid";
    //购物车凑单,是否满足一级促销的最低金额
    public final static String PRODUCT_ISONE = "isOne";
    //购物车凑单，是第几个凑单商品
    public final static String PRODUCT_ISTWO = "isTwo";

    public ShopCarDbHelper(Context context, int version) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_NAME + " (" + PRODUCT_CODE + " text,"
                + PRODUCT_NAME + " text," + PRODUCT_PRICE + " text,"
                + PRODUCT_COLOR + " text," + PRODUCT_IMAGE + " text,"
                + PRODUCT_SKU + " text," + PRODUCT_COUNT + " text,"
                + PRODUCT_SIZE + " text,"
                + PRODUCT_PINFO + " text,"
                + PRODUCT_LOCAL_IMAGE + " text,"
                + PRODUCT_ISPROMOTION + " text,"
                + PRODUCT_PRESENTINDEX + " text,"
                + PRODUCT_PROMOTEEID + " text,"
                + PRODUCT_PRESENTID + " text,"
                + PRODUCT_ISONE + " text,"
                + PRODUCT_ISTWO + " text" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade from an older version drops the cart table, so every stored item is lost.
        db.execSQL("drop table if exists " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * 单个件-插入购物车数据 改变：增加了ShopCarItemBean类中的数据，程序中对应保存。
     *
     * @param scb
     * @throws Exception
     */
    public void insertProduct(ShopCarItemBean scb) throws Exception {
        carList = new ArrayList<ShopCarItemBean>();
        db = this.getWritableDatabase();
        // This lookup must run after db is opened above, because SearchData queries through that
        // field.
        SearchData(scb.productCode, scb.sku,scb.isPromotion);
        if (carList.size() > 0) {

            // Counts are summed only when the new count is non-empty, e.g. a stored "2" plus an
            // added "3" becomes "5". An empty count is written as it is and replaces the stored
            // one. A non-numeric count makes parseInt throw NumberFormatException, and only the
            // first matching row's count is added.
            if (!"".equals(scb.getCount())) {
                int intcount = Integer.parseInt(scb.getCount())+ Integer.parseInt(carList.get(0).getCount());

                scb.setCount(intcount + "");
            }
            // Uses the same three-part key as SearchData, so only the matched rows change, and
            // every column is rewritten from the bean.
            String select = PRODUCT_CODE + "=? and " + PRODUCT_ISPROMOTION + "=? and " + PRODUCT_SKU + "=?";
            String[] selectionArgs = {scb.getProductCode(),scb.isPromotion,scb.getSku()};
            ContentValues values = new ContentValues();
            values.put(PRODUCT_CODE, scb.productCode);
            values.put(PRODUCT_NAME, scb.name);
            values.put(PRODUCT_PRICE, scb.price);
            values.put(PRODUCT_COLOR, scb.color);
            values.put(PRODUCT_IMAGE, scb.imageURL);
            values.put(PRODUCT_SKU, scb.sku);
            values.put(PRODUCT_COUNT, scb.count);
            values.put(PRODUCT_SIZE, scb.size);
            values.put(PRODUCT_PINFO, scb.privilegeInfo);
            values.put(PRODUCT_LOCAL_IMAGE, scb.localImage);
            values.put(PRODUCT_ISPROMOTION, scb.isPromotion);
            values.put(PRODUCT_PRESENTINDEX, scb.presentindex);
            values.put(PRODUCT_PROMOTEEID, scb.promoteeid);
            values.put(PRODUCT_PRESENTID, scb.presentid);
            values.put(PRODUCT_ISONE,scb.isOne);
            values.put(PRODUCT_ISTWO,scb.isTwo);

            db.update(TABLE_NAME, values, select, selectionArgs);
        } else {
            StringBuffer sql = new StringBuffer();
            sql.append("insert into ").append(TABLE_NAME);
            // Columns are named here, so their order may differ from onCreate (size comes before
            // sku), as long as each value below matches its named column.
            sql.append(" (code,name,price,color,imageurl,size,sku,count,privilegeInfo,localimageurl,isPromotion,presentindex,promoteeid,presentid,isOne,isTwo) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
            // String.valueOf stores a null bean field as the text "null" rather than as SQL NULL.
            db.execSQL(sql.toString(), new Object[] {
                    String.valueOf(scb.getProductCode()),
                    String.valueOf(scb.getName()),
                    String.valueOf(scb.getPrice()),
                    String.valueOf(scb.getColor()),
                    String.valueOf(scb.getImageURL()),
                    String.valueOf(scb.getSize()),
                    String.valueOf(scb.getSku()),
                    String.valueOf(scb.getCount()),
                    String.valueOf(scb.getPrivilegeInfo()),
                    String.valueOf(scb.getLocalImage()),
                    String.valueOf(scb.isPromotion),
                    String.valueOf(scb.presentindex),
                    String.valueOf(scb.promoteeid),
                    String.valueOf(scb.presentid),
                    String.valueOf(scb.isOne),
                    String.valueOf(scb.isTwo) });
        }
        db.close();
    }

    /**
     * 查询相对应的购物车项
     *
     * @throws Exception
     */
    private void SearchData(String code, String sku,String isPromotion) throws Exception {

        // Only items flagged exactly "false" are looked up. For null or any other value carList
        // stays empty, so insertProduct adds a separate row for each such item.
        if (isPromotion!=null&&"false".equals(isPromotion)) {
            carList = new ArrayList<ShopCarItemBean>();
            // Only code, sku and count are read, so the beans in carList carry just these three
            // fields.
            String[] projection = {PRODUCT_CODE, PRODUCT_SKU, PRODUCT_COUNT};
            String select = PRODUCT_CODE + "=? and " + PRODUCT_ISPROMOTION +"=? and " + PRODUCT_SKU + "=?";
            String[] selectionArgs = {code, isPromotion, sku};
            Cursor cursor = db.query(TABLE_NAME, projection, select, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                ShopCarItemBean shopItem = new ShopCarItemBean();
                shopItem.setProductCode(cursor.getString(0));
                shopItem.setSku(cursor.getString(1));
                shopItem.setCount(cursor.getString(2));
                carList.add(shopItem);
            }
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * 获取全部购物车数据
     *
     * @return
     * @throws Exception
     */
    public ArrayList<ShopCarItemBean> getAllShopCar() throws Exception {
        db = this.getReadableDatabase();
        ArrayList<ShopCarItemBean> scbList = new ArrayList<ShopCarItemBean>();

        // A null projection returns all sixteen columns in onCreate order, which setData requires.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            ShopCarItemBean shopcar = setData(cursor);
            scbList.add(shopcar);
        }

        if (cursor != null) {
            cursor.close();
        }

        db.close();

        return scbList;
    }



    /**
     * 组建购物车对象
     * @param cursor
     * @return
     */
    private ShopCarItemBean setData(Cursor cursor){
        // Reads the row at the cursor's current position. Indexes 0 to 15 follow the column order
        // of onCreate, not the column list of the insert statement in insertProduct.
        ShopCarItemBean shopcar=new ShopCarItemBean();
        shopcar.setProductCode(cursor.getString(0));
        shopcar.setName(cursor.getString(1));
        shopcar.setPrice(cursor.getString(2));
        shopcar.setColor(cursor.getString(3));
        shopcar.setImageURL(cursor.getString(4));
        shopcar.setSku(cursor.getString(5));
        shopcar.setCount(cursor.getString(6));
        shopcar.setSize(cursor.getString(7));
        shopcar.setPrivilegeInfo(cursor.getString(8));
        shopcar.setLocalImage(cursor.getString(9));
        shopcar.isPromotion = cursor.getString(10);
        shopcar.presentindex = cursor.getString(11);
        shopcar.promoteeid = cursor.getString(12);
        shopcar.presentid = cursor.getString(13);
        shopcar.isOne = cursor.getString(14);
        shopcar.isTwo = cursor.getString(15);
        return shopcar;
    }


    /**
     * 通过传递进来的sku编码，查询购物车对应的项
     *
     * @param SKUarray
     * @return
     * @throws Exception
     */
    public ArrayList<ShopCarItemBean> getShopCarUseSku(ArrayList<String> SKUarray) throws Exception {
        // An empty list selects no item.
        if (SKUarray.size() == 0) {
            return new ArrayList<ShopCarItemBean>();
        }
        // The database is opened only after the empty case has returned.
        db = this.getReadableDatabase();
        ArrayList<ShopCarItemBean> scbList = new ArrayList<ShopCarItemBean>();
        String sql = "";
        String[] selectionArgs = new String[SKUarray.size()];
        // For three SKUs this builds "sku=? or sku=? or sku=?".
        for (int i = 0; i < SKUarray.size(); i++) {
            // The last SKU gets no trailing " or ", so the clause stays valid SQL.
            if (i == SKUarray.size() - 1) {
                sql += PRODUCT_SKU + "=?";
            } else {
                sql += PRODUCT_SKU + "=?" + " or ";
            }
            selectionArgs[i] = String.valueOf(SKUarray.get(i));
        }
        // Each row matching any listed SKU is returned once, even if a SKU appears twice in the
        // list. Rows come back in table order, not list order.
        Cursor cursor = db.query(TABLE_NAME, null, sql, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            ShopCarItemBean shopcar =setData(cursor);
            //包含本地图片地址
            scbList.add(shopcar);
        }

        if (cursor != null) {
            cursor.close();
        }

        db.close();

        return scbList;
    }

    /**
     * 删除对应SKU的购物车项
     *
     * @param sku
     * @throws Exception
     */
    public void delShopCarUse(String sku) throws Exception {
        db = this.getWritableDatabase();
        String delsql = PRODUCT_SKU + "=?";
        // Every row with this SKU is removed, whatever its product code or promotion flag.
        db.delete(TABLE_NAME, delsql, new String[] { String.valueOf(sku) });
        db.close();
    }

    /**
     * 通过SKU更新购物车相对应项目的产品数量
     *
     * @param sku
     * @param count
     * @throws Exception
     */
    public void updateCount(String sku, String count) throws Exception {
        db = this.getWritableDatabase();
        String select = PRODUCT_SKU + "=?";
        String[] selectionArgs = {sku};
        ContentValues values = new ContentValues();
        values.put(PRODUCT_COUNT, count);
        // Sets the count on all rows sharing the SKU, promotion and non-promotion alike. No row is
        // added when none matches.
        db.update(TABLE_NAME, values, select, selectionArgs);
        db.close();

    }

    /**
     * 查询购物车内的商品数量
     *
     * @return
     */
    public int queryCount() throws Exception {
        db = this.getReadableDatabase();
        int count = 0;
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        // Counts stored as text are summed across rows, and an empty table yields 0. An empty or
        // "null" count makes parseInt throw NumberFormatException.
        while (cursor.moveToNext()) {
            // 第7列为商品数量
            count += Integer.parseInt(cursor.getString(6));
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return count;
    }

    /**
     * 清空购物车数据
     *
     * @throws Exception
     */
    public void delShopCarData() throws Exception {
        db = this.getWritableDatabase();
        // A null where-clause deletes every row but keeps the table.
        db.delete(TABLE_NAME, null, null);
        db.close();
    }
}
