/*
 * Stores and reads typed values in Android SharedPreferences files, using DEFAULT_FILE_NAME unless
 * a file name is passed in. The public helpers go through the private put and get, which choose
 * the typed setter or getter from the runtime class of the value or default. Lists and maps are
 * turned into JSON text with Gson, stored through the String branch, and parsed back with
 * JsonParser. Every write ends in SharedPreferencesCompat.apply, which calls the editor's apply
 * found by reflection and falls back to commit.
 */
package com.zalvotia.wd.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvotia.wd.App;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SPUtil {

    /**
     * File used by every overload that takes no fileName; remove, clear, contains and getAll also
     * accept any other file.
     */
    public static final String DEFAULT_FILE_NAME = "config";
    /**
     * Read once when the class is initialised, so every preferences file is opened through this
     * same Context.
     */
    private static final Context context = App.getInstance();

    /**
     * Delegates to the private put on the default file, so a null value writes nothing and leaves
     * any old entry in place.
     */
    public static void put(String keyName, Object defaultValue) {
        put(DEFAULT_FILE_NAME, keyName, defaultValue);
    }

    /**
     * The class of defaultValue picks the getter, so get("n", 0) returns an Integer and get("n",
     * "") a String; callers cast the result.
     */
    public static Object get(String keyName, Object defaultValue) {
        return get(DEFAULT_FILE_NAME, keyName, defaultValue);
    }

    public static void putStringSet(String keyName, HashSet<String> set) {
        // Bypasses put, so a null set reaches putStringSet, which on Android behaves like removing
        // the key.
        SharedPreferences.Editor editor = getSharedPreferences(DEFAULT_FILE_NAME).edit();
        editor.putStringSet(keyName, set);
        SharedPreferencesCompat.apply(editor);
    }

    public static HashSet<String> getStringSet(String keyName) {

        SharedPreferences prefs = getSharedPreferences(DEFAULT_FILE_NAME);
        // Null is the default passed in, so an absent key returns null.
        return (HashSet<String>) prefs.getStringSet(keyName, null);
    }


    //put HashArray or ArrayList
    public static <T> void putList(String keyName , List<T> list){

        // A null or empty list returns before any write, so it neither clears nor replaces a list
        // already stored under keyName.
        if (list == null || list.size()==0) {
            return ;
        }

        // Each element becomes a Gson tree added to one array, so a list holding 1 and 2 is stored
        // as the text [1,2].
        JsonArray jsonArray = new JsonArray();

        Gson gson = new Gson();

        for(int i=0;i<list.size();i++)
        {
            jsonArray.add(gson.toJsonTree(list.get(i)));
        }

        put(keyName,jsonArray.toString());
    }

    //get HashArray or ArrayList
    public static <T> List<T> getList(String keyName,Class<T> clss){

        // The empty String default makes get use getString, and a missing key returns that
        // default, which gives null just below.
        String values = (String) get(keyName,new String());

        if(StringUtil.isEmpty(values)){
            return null;
        }
        List<T> tempList = new ArrayList<T>();

        try{
            if(!values.equals("") && values.length()>0) {

                Gson gson = new Gson();

                // Text that is not a JSON array throws here and lands in the catch.
                JsonArray jsonArray = new JsonParser().parse(values).getAsJsonArray();

                for (JsonElement obj : jsonArray){
                    // nested arrays are kept as raw JsonElement
                    T objC = !obj.isJsonArray()?gson.fromJson(obj,clss):(T) obj;
                    tempList.add(objC);
                }

            }
        }catch (Exception e){

            // After a parse or conversion failure the raw text is logged and the list is returned
            // with whatever elements were added before the failure, possibly none.
            LogUtil.wtf("HTTP_TAG",values);
        }

        return tempList;
    }

    /**
     * Same effect as remove(name) on the default file.
     */
    public static void delete(String keyName){
        SharedPreferences.Editor editor = getSharedPreferences(DEFAULT_FILE_NAME).edit();
        editor.remove(keyName);
        SharedPreferencesCompat.apply(editor);
    }


    /**
     * Reads the stored map with String values, adds or replaces one entry and writes the whole map
     * back. With {"a":"1"} stored, putMap("m", "b", "2") saves {"a":"1","b":"2"}; putting "a"
     * again changes its value while LinkedHashMap keeps it first.
     */
    public static void putMap(String mapName,String key,String value) {
        LinkedHashMap<String, String> linkedHashMap = getMap(mapName, String.class);

        if (linkedHashMap == null) {
            linkedHashMap = new LinkedHashMap<>();
        }

        linkedHashMap.put(key,value);
        putMap(mapName,linkedHashMap);
    }


    /**
     * Replaces whatever was stored under mapName with the JSON of this whole map, so entries
     * missing from linkedHashMap are dropped.
     */
    public static <K,V> void putMap(String mapName, Map<K,V> linkedHashMap){

        Gson gson = new Gson();
        String json = gson.toJson(linkedHashMap);
        LogUtil.d("HTTP_TAG", json);

        put(mapName,json);
    }

    //支持 基本数据类型和 实体化类对象类型
    public static <V> LinkedHashMap<String,V> getMap(String mapName,Class<V> valueClz){

        String jsonContent = (String)get(mapName, new String());

        if(StringUtil.isEmpty(jsonContent))
            return null;

        LinkedHashMap<String, V> linkedHashMap = new LinkedHashMap<>();

        try{

            Gson gson = new Gson();

            // The stored text must be a JSON object; anything else throws and the catch returns
            // the entries converted so far.
            Set<Map.Entry<String,JsonElement>> entries = new JsonParser().parse(jsonContent).getAsJsonObject().entrySet();

            for(Map.Entry<String,JsonElement> entry : entries ){

                String key = entry.getKey();
                JsonElement value = entry.getValue();

                // Primitives, objects and arrays all go through Gson to valueClz. For example
                // {"n":1} with Integer.class yields the Integer 1, and with String.class the String "1".
                linkedHashMap.put(key, gson.fromJson(value, valueClz));
            }
        }catch (Exception e){
            LogUtil.wtf("HTTP_TAG",jsonContent);
        }

        return linkedHashMap;
    }


    /**
     * 向SharePreferences 根据不同类型存储数据
     * @param fileName
     * @param keyName
     * @param defaultValue
     */
    private static void put(String fileName, String keyName, Object defaultValue) {
        // A null value is ignored rather than removing the key; remove or delete does that.
        if (defaultValue == null) {
            return;
        }

        SharedPreferences.Editor editor = getSharedPreferences(fileName).edit();
        // Checks run in this order and the first match picks the setter; a Set is stored as a
        // string set, and any other class, such as a Double, as its toString text.
        if (defaultValue instanceof String) {
            editor.putString(keyName, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            editor.putInt(keyName, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            editor.putBoolean(keyName, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            editor.putFloat(keyName, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            editor.putLong(keyName, (Long) defaultValue);
        } else if (defaultValue instanceof Set){
            editor.putStringSet(keyName, (Set<String>)defaultValue);
        } else {
            editor.putString(keyName, defaultValue.toString());
        }

        // Every write path, including remove and clear, ends in this call.
        SharedPreferencesCompat.apply(editor);
    }


    /**
     * 从SharePreferences 取出数据
     * @param fileName
     * @param keyName
     * @param defaultValue
     * @return
     */
    private static Object get(String fileName, String keyName, Object defaultValue) {
        // Only the default's class decides which getter runs, so it must match the type the value
        // was stored with.
        SharedPreferences prefs = getSharedPreferences(fileName);
        if (defaultValue instanceof String) {
            return prefs.getString(keyName, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(keyName, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(keyName, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(keyName, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(keyName, (Long) defaultValue);
        } else if (defaultValue instanceof Set) {
            return prefs.getStringSet(keyName, (Set<String>)defaultValue);
        }
        // A null default, or one of a class not listed, such as Double, returns null without
        // reading the file.
        return null;
    }

    /**
     * 移除己存储的Key
     * @param name
     */
    public static void remove(String name) {
        remove(DEFAULT_FILE_NAME, name);
    }

    /**
     * 移除存储的Key
     * @param fileName
     * @param name
     */
    public static void remove(String fileName, String name) {
        SharedPreferences.Editor editor = getSharedPreferences(fileName).edit();
        editor.remove(name);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清空所有己保存的数据
     * @param fileName
     */
    public static void clear(String fileName) {
        SharedPreferences.Editor editor = getSharedPreferences(fileName).edit();
        // Removes every key in the named file, not only those written by this class.
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 是否包含指定的Key
     * @param fileName  存储文件
     * @param name  指定的Key
     * @return
     */
    public static boolean contains(String fileName, String name) {
        SharedPreferences prefs = getSharedPreferences(fileName);
        return prefs.contains(name);
    }

    /**
     * 返回所有的Key-Value
     * @param fileName
     * @return
     */
    public static Map<String, ?> getAll(String fileName) {
        SharedPreferences prefs = getSharedPreferences(fileName);
        return prefs.getAll();
    }

    /**
     * 获取SharePreferences 对象
     * @param fileName
     * @return
     */
    private static SharedPreferences getSharedPreferences(String fileName) {
        // MODE_PRIVATE limits the file to this app; each distinct fileName is a separate
        // preferences file.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    private static class SharedPreferencesCompat {

        /** 反射查找apply的方法*/
        @SuppressWarnings(value = { "unchecked", "rawtypes" })
        private static Method findApplyMethod() {
            // Looks up the public no-argument apply; a null result makes every write use commit.
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
                // ignored
            }

            return null;
        }

        /**
         * 如果找到则使用apply 执行，否则使用commit
         * @param editor
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                // If invoke throws one of the caught exceptions, control falls through to commit,
                // so the edit is still written.
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                // ignored
            } catch (IllegalAccessException e) {
                // ignored
            } catch (InvocationTargetException e) {
                // ignored
            }
            // Reached when no apply method was found or invoking it failed; commit writes
            // synchronously.
            editor.commit();
        }

        /** apply 方法*/
        private static final Method sApplyMethod = findApplyMethod();
    }
}
