/*
 * Holds a brand id and an int enabled flag, both set by the constructor.
 */
package cn.cd100.bighome.fun.mode;

public class SubmitBrandObject {
    public int enabled;
    public String id;

    public SubmitBrandObject(String id, int enabled) {
        this.id = id;
        this.enabled = enabled;
    }
}
