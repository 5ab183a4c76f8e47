/*
 * Declares one custom permission name as a string constant for other code to reference.
 */
package cn.cd100.bighome;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "cn.cd100.bighome.permission.JPUSH_MESSAGE";
  }
}
