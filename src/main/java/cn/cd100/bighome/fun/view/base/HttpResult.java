/*
 * Response status: code starts at -100, success only when 0.
 */
package cn.cd100.bighome.fun.view.base;

public class HttpResult {

    public int code=-100;
    public String message;

    public boolean isSuccess() {
        return code == 0;
    }
}
