/*
 * Reads and writes the stored payment orders in the table that DBHelper creates. Each method gets
 * the database itself, does one query or change, closes it again and catches its own exceptions,
 * logging them instead of passing them on. OrderScheduleTask uses getAllOrder to fill its list at
 * start, updateOrInsert after each attempt and for bulk saves, deleteOrder when an order is
 * finished, and updateOrderLoginInfo to refresh credentials.
 */
package com.zenrotor.huounion.txmsdk.order;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrotor.huounion.sdk.app.AppContextHelper;
import com.zenrotor.huounion.sdk.util.LogUtils;

import java.util.LinkedList;
import java.util.List;

public class YSdkOrderDao {
    /**
     * Built once with schema version 1, the number DBHelper.onUpgrade compares against.
     */
    private final DBHelper dbHelper;
    public static class SingletonHolder {
        private static YSdkOrderDao instance = new YSdkOrderDao();
    }

    private YSdkOrderDao() {
        // AppContextHelper must already hold a context when getInstance() is first called, because
        // the holder class builds the instance at that point.
        dbHelper = new DBHelper(AppContextHelper.getContext(),null,1);
    }

    public static YSdkOrderDao getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 删除指定订单
     * @param order_id 订单号
     */
    public void deleteOrder(String order_id){
        try {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            // A zero count, such as for an id that was already deleted, is only logged as an
            // error.
            int delete = writableDatabase.delete(DBHelper.YSDK_ORDER_TABLE, "order_id=?", new String[]{order_id});
            if (delete!=0){
                LogUtils.i("delete ysdk order success orderId="+order_id);
            }else {
                LogUtils.e("delete ysdk order error orderId="+order_id);
            }
            writableDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("delete fail order="+order_id);
        }
    }

    /**
     * 获取所有订单
     * @return 所有订单
     */
    public List<YsdkOrder> getAllOrder() {
        List<YsdkOrder> ysdkOrders = new LinkedList<>();
        try {
            SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
            if (readableDatabase.isOpen()) {
                // Sorted ascending by upload_count; the loop turns every row into a new YsdkOrder.
                Cursor cursor = readableDatabase.query(DBHelper.YSDK_ORDER_TABLE, null, null, null, null, null, "upload_count", null);
                while (cursor.moveToNext()) {
                    String order_id = cursor.getString(cursor.getColumnIndex("order_id"));
                    String openid = cursor.getString(cursor.getColumnIndex("openid"));
                    String openkey = cursor.getString(cursor.getColumnIndex("openkey"));
                    String pf = cursor.getString(cursor.getColumnIndex("pf"));
                    String pfkey = cursor.getString(cursor.getColumnIndex("pfkey"));
                    String platform = cursor.getString(cursor.getColumnIndex("platform"));
                    Long lastTime = cursor.getLong(cursor.getColumnIndex("lastTime"));
                    Integer upload_count = cursor.getInt(cursor.getColumnIndex("upload_count"));
                    YsdkOrder ysdkOrder = new YsdkOrder(order_id, openid, openkey, pf, pfkey, platform,lastTime);
                    ysdkOrder.upload_count = upload_count;
                    // _id is filled only here and in getOrderByOrderId, from the autoincrement
                    // column.
                    ysdkOrder._id = cursor.getInt(cursor.getColumnIndex("_id"));
                    ysdkOrders.add(ysdkOrder);
                }
                cursor.close();
            }
            readableDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On an error, the list holds whatever rows were read before it, possibly none.
        return ysdkOrders;
    }

    /**
     * 根据订单号查询订单
     * @param orderId 订单号
     * @return YsdkOrder
     */
    public YsdkOrder getOrderByOrderId(String orderId){
        YsdkOrder order = null;
        try {
            SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
            if (readableDatabase.isOpen()) {
                // The limit "1" keeps at most one row, which matches the unique order_id column.
                Cursor cursor = readableDatabase.query(DBHelper.YSDK_ORDER_TABLE, null, "order_id=?", new String[]{orderId}, null, null, null,"1");
                while (cursor.moveToNext()) {
                    String openid = cursor.getString(cursor.getColumnIndex("openid"));
                    String openkey = cursor.getString(cursor.getColumnIndex("openkey"));
                    String pf = cursor.getString(cursor.getColumnIndex("pf"));
                    String pfkey = cursor.getString(cursor.getColumnIndex("pfkey"));
                    String platform = cursor.getString(cursor.getColumnIndex("platform"));
                    Long lastTime = cursor.getLong(cursor.getColumnIndex("lastTime"));
                    Integer upload_count = cursor.getInt(cursor.getColumnIndex("upload_count"));
                    order = new YsdkOrder(orderId, openid, openkey, pf, pfkey, platform,lastTime);
                    order.upload_count = upload_count;
                    order._id = cursor.getInt(cursor.getColumnIndex("_id"));
                }
                cursor.close();
            }
            readableDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when no row matches or the query fails.
        return order;
    }


    /**
     * 更新或插入一条订单
     * @param order 订单
     */
    public void updateOrInsert(YsdkOrder order){
        try {
            // The lookup chooses between update and insert. A failed lookup returns null and leads
            // to an insert, and insert returns -1 when the unique order_id already exists.
            YsdkOrder existingOrder = getOrderByOrderId(order.order_id);
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("order_id",order.order_id);
            contentValues.put("openid",order.openid);
            contentValues.put("openkey",order.openkey);
            contentValues.put("pf",order.pf);
            contentValues.put("pfkey",order.pfkey);
            contentValues.put("platform",order.platform);
            contentValues.put("lastTime",order.lastTime);
            // All eight data columns are written, so an update replaces every stored field,
            // including lastTime and upload_count.
            contentValues.put("upload_count",order.upload_count);
            long result = 0;
            if (existingOrder != null) {
                //订单已存在，修改
                result = writableDatabase.update(DBHelper.YSDK_ORDER_TABLE,contentValues, "order_id=?", new String[]{order.order_id});
            }else {
                //插入
                result = writableDatabase.insert(DBHelper.YSDK_ORDER_TABLE,null,contentValues);
            }
            // update returns the count of rows changed and insert the new row id, or -1 on failure.
            if (result>0){
                LogUtils.i("insert or update ysdk order success order="+order);
            }else {
                LogUtils.e("insert or update fail order="+order);
            }
            writableDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("insert or update fail order="+order);
        }
    }
    public void updateOrInsertAll(List<YsdkOrder> orders){
        // updateOrInsert catches its own errors, so one failing order does not stop the loop, and
        // the success message is logged either way.
        for (YsdkOrder order : orders) {
            updateOrInsert(order);
        }
        LogUtils.i("updateOrInsertAll  ysdk order success");
    }

    /**
     * 更新订单的用户登录信息
     * @param order 含登录信息的订单
     */
    public void updateOrderLoginInfo(YsdkOrder order) {
        try {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("openkey", order.openkey);
            contentValues.put("pf", order.pf);
            contentValues.put("pfkey", order.pfkey);
            // Only openkey, pf and pfkey change, on every row whose openid matches; order ids,
            // counts and times are left alone, and no match changes nothing.
            writableDatabase.update(DBHelper.YSDK_ORDER_TABLE, contentValues, "openid=?", new String[]{order.openid});
            writableDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("updateOrderLoginInfo fail order="+order);
        }
    }

}
