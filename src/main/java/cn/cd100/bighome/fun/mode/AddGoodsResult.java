/*
 * HttpResult subclass whose public data field holds the single GoodsObject returned.
 */
package cn.cd100.bighome.fun.mode;

import cn.cd100.bighome.fun.view.base.HttpResult;

public class AddGoodsResult extends HttpResult {
    public GoodsObject data;
}
