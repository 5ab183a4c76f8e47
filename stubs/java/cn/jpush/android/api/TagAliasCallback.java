// Stand-in for JPush's TagAliasCallback (pre-3.0.7 alias API): the answer to setAlias, 0 meaning success.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
