/*
 * HttpResult subclass whose public data field holds an ArrayList of ImageObject entries.
 */
package cn.cd100.bighome.fun.mode;

import cn.cd100.bighome.fun.view.base.HttpResult;

import java.util.ArrayList;

public class DefaultImageResult extends HttpResult {
    public ArrayList<ImageObject> data;
}
