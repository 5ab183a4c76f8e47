/*
 * Pairs a name with either an int id or a String srcId; each constructor sets only one, leaving
 * the other at 0 or null.
 */
package cn.cd100.bighome.fun.mode;

public class ItemObject {

    public int id;
    public String srcId;
    public String name;

    public ItemObject(int id,String name) {
        this.name = name;
        this.id = id;
    }

    public ItemObject( String srcId,String name) {
        this.name = name;
        this.srcId = srcId;
    }
}
