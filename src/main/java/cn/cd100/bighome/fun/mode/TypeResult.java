/*
 * Extends HttpResult with a data list of TypeObject entries.
 */
package cn.cd100.bighome.fun.mode;

import cn.cd100.bighome.fun.view.base.HttpResult;

import java.util.ArrayList;

/**
 * 类别mode
 */

public class TypeResult extends HttpResult {
    public ArrayList<TypeObject> data;
}
