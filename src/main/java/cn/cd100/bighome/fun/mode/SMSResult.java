/*
 * Extends HttpResult with a single String data payload.
 */
package cn.cd100.bighome.fun.mode;

import cn.cd100.bighome.fun.view.base.HttpResult;

public class SMSResult extends HttpResult {
	public String data;

}
