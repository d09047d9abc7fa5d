/*
 * Converts between org.json values and Android ContentValues, and turns JSON arrays into Java
 * lists and back. jsonArrToList2 and jsonArrToListContentValues rely on jsonObjectToContentValues
 * for object elements, and listToJSONArr reverses this through contentValuesToJSONObject. Every
 * method except listToJSONArr catches exceptions and returns a partial or empty result instead of
 * throwing.
 */
package com.peldevo.core.util;

import android.content.ContentValues;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtils {
    private static final String TAG = "MyFunction";

    public static ContentValues jsonObjectToContentValues(JSONObject jsonObject) {
        ContentValues contentValues = new ContentValues();

        try {
            Iterator keys = jsonObject.keys();

            while(keys.hasNext()) {
                String key = keys.next().toString();
                // getString stores every value as a string, so a number 5 becomes "5" and the
                // ContentValues holds only strings.
                String value = jsonObject.getString(key);
                contentValues.put(key, value);
            }
        } catch (Exception e) {
            // Any failure stops the loop, and keys already copied stay in the returned result.
            System.out.println("jsonObjectToContentValues Exception:" + e);
        }

        return contentValues;
    }

    public static JSONObject contentValuesToJSONObject(ContentValues contentValues) {
        JSONObject data = new JSONObject();

        try {
            Iterator entries = contentValues.valueSet().iterator();

            while(entries.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry)entries.next();
                // Values are put unchanged, so numbers and booleans keep their type in the JSON
                // output.
                data.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            System.out.println("contentValuesToJSONObject Exception:" + e);
        }

        return data;
    }

    public static List<Object> jsonArrToList2(JSONArray jsonArr)
    {
        List<Object> list = new ArrayList<>();
        try
        {
            for (int i=0;i<jsonArr.length();i++)
            {
                // An exact class match is used, so only JSONObject elements become ContentValues;
                // strings, numbers and nested JSONArrays are added unchanged.
                if(jsonArr.get(i).getClass().equals(JSONObject.class)){
                    list.add(jsonObjectToContentValues(jsonArr.getJSONObject(i)));
                }else{
                    list.add(jsonArr.get(i));
                }
            }
        }
        catch (Exception e) { e.printStackTrace(); }
        return list;
    }

    public static List<ContentValues>jsonArrToListContentValues(JSONArray jsonArray) {
        List<ContentValues> list=new ArrayList<>();
        try {
            List<Object> list1=jsonArrToList2(jsonArray);
            for (int i=0;i<list1.size();i++){
                // Elements that were not objects are dropped, so [{"a":1}, 2] yields a single
                // ContentValues.
                if(list1.get(i).getClass().equals(ContentValues.class)){
                    list.add((ContentValues) list1.get(i));
                }
            }
        }catch (Exception e){
            Log.e(TAG, "jsonArrToListContentValues: ",e );
        }
        return list;
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        try {
            // isNullObject is true here only for null, because a JSONObject matches none of its
            // typed checks.
            if (ObjectUtils.isNullObject(json)) return new JSONObject();
            if (!json.has(key)) return new JSONObject();
            // A JSON null reads back as the string "null" and is treated as absent; a value that
            // is not an object makes getJSONObject throw, which also returns an empty object.
            if(json.getString(key).equals("null")) return new JSONObject();
            return json.getJSONObject(key);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static JSONArray listToJSONArr(List<?> list){
        JSONArray jsonArray = new JSONArray();
        for (int i=0;i<list.size();i++){
            if(list.get(i).getClass().equals(ContentValues.class)){
                jsonArray.put(contentValuesToJSONObject((ContentValues) list.get(i)));
            }else{
                jsonArray.put(list.get(i));
            }
        }
        return jsonArray;
    }

    public static List<String> jsonArrToList(JSONArray jsonArr)
    {
        List<String> list = new ArrayList<String>();
        try
        {
            for (int i=0;i<jsonArr.length();i++)
            {
                // Each element is kept in string form; on failure, the strings read so far are
                // returned.
                list.add(jsonArr.getString(i));
            }
        }
        catch (Exception e) { }
        return list;
    }
}
