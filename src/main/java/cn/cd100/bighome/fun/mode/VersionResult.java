/*
 * Server reply for an app version check; data holds one VersionData record with a download path, a
 * forced-update flag, version strings, system names and the update notes.
 */
package cn.cd100.bighome.fun.mode;

import cn.cd100.bighome.fun.view.base.HttpResult;

public class VersionResult extends HttpResult {

    public static class VersionData {

        /**
         * id : 4
         * downPath : /app/1473228642508.apk
         * forcedType : 1
         * remark : string
         * updatetime : 1473118684000
         * version : 2.0
         * updateMemo : 升级内容
         * versionNo : 4
         */

        public String id;
        public String downPath;
        public int forcedType;
        public String remark;
        public String updatetime;
        public String version;
        public String systemName;
        public String updateMemo;
        public String systemCname;
        public String versionNo;

    }

    public VersionData data;


}
