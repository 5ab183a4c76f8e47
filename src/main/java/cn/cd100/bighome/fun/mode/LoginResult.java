/*
 * HttpResult subclass whose data is a nested static Data class holding five public String fields,
 * each null until filled.
 */
package cn.cd100.bighome.fun.mode;

import cn.cd100.bighome.fun.view.base.HttpResult;

public class LoginResult extends HttpResult {

    public Data data;

    public static class Data {

        public String actorId;
        public String userName;
        public String userId;
        public String sysAccount;
        public String userNo;
    }
}
