package cn.cd100.bighome.fun.mode;

import cn.cd100.bighome.fun.view.base.HttpResult;

import java.util.ArrayList;

/**
 * Response of the product query: data groups the total count with one page of products.
 */
public class GoodsResult extends HttpResult {

    public Data data;

    /**
     * Static nested holder, so Gson can create it without a GoodsResult instance.
     */
    public static class Data {
        private int totalRecords;
        private ArrayList<GoodsObject> datas;

        public int getTotalRecords() {
            return totalRecords;
        }

        public ArrayList<GoodsObject> getDatas() {
            return datas;
        }
    }
}
