/*
 * Server reply whose data payload is a single UserBalanceObject.
 */
package cn.cd100.bighome.fun.mode;

import cn.cd100.bighome.fun.view.base.HttpResult;

public class UserBalanceResult extends HttpResult {
    public UserBalanceObject data;
}
