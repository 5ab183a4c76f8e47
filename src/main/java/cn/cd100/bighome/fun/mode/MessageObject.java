/*
 * Holds one message as received; flag is the only field with a setter, so a message can be marked
 * read while the rest stays unchanged.
 */
package cn.cd100.bighome.fun.mode;

/**
 * One push message. flag is 0 while unread and 1 once read.
 */
public class MessageObject {
    private String id;
    private int flag;
    private String updateTime;
    private String pushContent;

    public String getId() {
        return id;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getPushContent() {
        return pushContent;
    }
}
