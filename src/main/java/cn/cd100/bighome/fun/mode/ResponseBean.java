package cn.cd100.bighome.fun.mode;

/**
 * Reply of the bank-card service: code (0 is success), message and a data part of type T.
 */
public class ResponseBean<T> {
    private int code;
    private String message;
    private T data;

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
