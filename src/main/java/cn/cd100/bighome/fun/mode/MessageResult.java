/*
 * HttpResult subclass with its own totalRecords plus a Value holding another totalRecords and an
 * ArrayList of MessageObject.
 */
package cn.cd100.bighome.fun.mode;

import cn.cd100.bighome.fun.view.base.HttpResult;

import java.util.ArrayList;

public class MessageResult extends HttpResult {

    public int totalRecords;
    public Value data;

    /**
     * Value is a non-static inner class, so creating one needs an enclosing MessageResult
     * instance.
     */
    public class Value {

        public int totalRecords;
        public ArrayList<MessageObject> datas;
    }

}
