package cn.cd100.bighome.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

// Json解析
public class GsonUtils {
    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * For generic targets such as ResponseBean<Bankcard>; the caller casts the result.
     */
    public static Object toObj(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
