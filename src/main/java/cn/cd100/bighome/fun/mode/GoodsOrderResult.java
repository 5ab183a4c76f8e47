/*
 * HttpResult subclass whose data nests a total record count and an ArrayList of OrderObject
 * entries.
 */
package cn.cd100.bighome.fun.mode;

import cn.cd100.bighome.fun.view.base.HttpResult;

import java.util.ArrayList;

public class GoodsOrderResult extends HttpResult {

    public DataBean data;

    public static class DataBean {
        public int totalRecords;
        public ArrayList<OrderObject> datas;
    }
}
