/*
 * HttpResult subclass whose public data field holds an ArrayList of BrandObject entries.
 */
package cn.cd100.bighome.fun.mode;

import cn.cd100.bighome.fun.view.base.HttpResult;

import java.util.ArrayList;

public class BrandResult extends HttpResult {
    public ArrayList<BrandObject> data;
}
