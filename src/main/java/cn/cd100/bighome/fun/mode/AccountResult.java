/*
 * Response wrapper extending HttpResult whose public data field carries one AccountObject.
 */
package cn.cd100.bighome.fun.mode;

import cn.cd100.bighome.fun.view.base.HttpResult;

public class AccountResult extends HttpResult {
    public AccountObject data;
}
