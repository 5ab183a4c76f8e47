package cn.cd100.bighome.fun.mode;

import cn.cd100.bighome.fun.view.base.HttpResult;

/**
 * 未读消息
 */

public class NoReadMessageResult extends HttpResult {

    /**
     * data : 0
     */

    public int data;
}
