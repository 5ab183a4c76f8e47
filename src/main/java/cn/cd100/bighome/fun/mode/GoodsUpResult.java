/*
 * HttpResult subclass carrying one GoodsObject in its public data field.
 */
package cn.cd100.bighome.fun.mode;

import cn.cd100.bighome.fun.view.base.HttpResult;

public class GoodsUpResult extends HttpResult {

    public GoodsObject data;
}
