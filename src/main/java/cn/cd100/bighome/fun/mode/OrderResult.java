/*
 * Extends HttpResult with a data payload carrying a list of OrderObject entries and an integer
 * totalRecords.
 */
package cn.cd100.bighome.fun.mode;

import cn.cd100.bighome.fun.view.base.HttpResult;

import java.util.ArrayList;

public class OrderResult extends HttpResult {
    public OrderBean data;

    public static class OrderBean {
        public int totalRecords;
        public ArrayList<OrderObject> datas;
    }
}
