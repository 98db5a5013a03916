/*
 * Serializable base for entity classes, plus static Gson helpers that turn JSON text into objects
 * or lists and back. Every helper builds a new Gson per call. The parsers return null when parsing
 * fails, and the list-aware parsers take a caller-supplied Type so generic element types survive.
 */
package cn.dranora.qianxiaomall.entity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 将JSON 转化为实体集合
     * @param str
     * @return 实体集合
     */
    public static <T> List<T> parseToList(String str, Type listType) {
        List<T> list = null;
        if (list == null) {
            try {
                Gson gson = new Gson();
                list = gson.fromJson(str, listType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 将JSON 转化为实体
     *
     * @param str
     * @return 实体
     */
    public static <T> T parseToT(String str, Class<T> cla) {
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(str, cla);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 将字符串JSON 转换为自定义BaseListResult对象
     *
     * @param json 要转换的JSON字符串
     * @param cla  实体类对象
     * @param <T>  实体类属性
     * @return 返回装填好实体类的BaseListResult对象。
     */
    public static <T> BaseListResult<T> parseToBaseListResult(String json, Class<T> cla) {
        BaseListResult<T> t = null;
        try {
            Gson gson = new Gson();
            // getParameterized builds the type BaseListResult<cla>, so Gson creates cla instances
            // for the generic payload instead of generic maps.
            t = gson.fromJson(json, TypeToken.getParameterized(BaseListResult.class, cla).getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }



    /**
     * 解析JSON数组
     * @param jsonStr
     * @param type new TypeToken<List<CacheBean>>() {}.getType()
     */
    public static <T> List<T> jsonArrayToJava(String jsonStr, Type type) {

        List<T> leadinglist = null;
        try {

            GsonBuilder gsonb = new GsonBuilder();

            Gson gson = gsonb.create();

            // Failures are swallowed without logging, so a null return is the only sign of a bad
            // string.
            leadinglist = gson.fromJson(jsonStr, type);

        } catch (Exception e) {
        }
        return leadinglist;

    }



    /** 对象转换为 Json 字符串
     * @param javaObj
     * @return
     */

    public static String javaToJson(Object javaObj,Type type) {

        String jsonStr = null;
        try {

            GsonBuilder gsonb = new GsonBuilder();

            Gson gson = gsonb.create();

            // Passing type lets Gson serialize by the declared generic type rather than the
            // runtime class.
            jsonStr = gson.toJson(javaObj,type);

        } catch (Exception e) {
        }
        return jsonStr;
    }

    /**
     * 实体对象转换 Json 字符串
     * @param o
     * @return
     */
    public static String getJsonStringByEntity(Object o) {
        String strJson = "";

        Gson gson = new Gson();
        // Gson writes a null argument as the text null.
        strJson = gson.toJson(o);
        return strJson;
    }

    /** 实体类集合转 Json 字符串
     * @param list
     * @param <E>
     * @return 转换后的 Json 字符串
     */
    public static <E> String getJsonStringByList(List<E> list) {
        StringBuilder strJson = new StringBuilder();

        strJson.append("[");
        Gson gson = new Gson();    //转换Json字符串工具
        // Joins each element's JSON with commas and no trailing comma: a list of two items a and b
        // gives [jsonA,jsonB], an empty list gives [], and a null list throws at size().
        for (int i = 0; i < list.size(); i++) {
            if (i != list.size() - 1) {    //不等于最后一项的时候。
                strJson.append(gson.toJson(list.get(i)) + ",");
            } else {                     //等于最后一项的时候，不加","
                strJson.append(gson.toJson(list.get(i)));
            }
        }
        strJson.append("]");    //加上Json数组的结尾。

        return strJson.toString();
    }

}
