/*
 * Creates the SQLite file that stores pending payment orders, one row per order, and rebuilds the
 * order table when the schema version passed to the constructor changes.
 */
package com.zenrotor.huounion.txmsdk.order;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DBHelper extends SQLiteOpenHelper {
    public static final String YSDK_ORDER_DB = "ysdk_order.db";
    public static final String YSDK_ORDER_TABLE = "ysdk_order_table";

    public DBHelper(Context context, SQLiteDatabase.CursorFactory factory,
            int version) {
        // The file name is fixed, and null is passed in place of the factory argument, so the
        // default cursor factory is used.
        super(context, YSDK_ORDER_DB, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // order_id is unique, so a second insert with the same order id fails; YSdkOrderDao looks
        // for an existing row first and updates it instead.
        String sql = "create table if not exists "+ YSDK_ORDER_TABLE+"(" +
                "_id integer primary key autoincrement," +//自动递增
                "order_id String unique," +
                "openid String," +
                "openkey String," +
                "pf String," +
                "pfkey String," +
                "platform String,"+
                "upload_count Integer,"+
                "lastTime Long"+
                ")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // db.delete removes every row but keeps the table, and onCreate uses create if not exists,
        // so the table and its columns stay as they were.
        if (newVersion != oldVersion) {
            db.delete(YSDK_ORDER_TABLE, null, null);
            onCreate(db);
        }
    }
}
