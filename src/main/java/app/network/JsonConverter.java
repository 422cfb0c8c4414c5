/*
 * Converts org.json trees into plain Java collections recursively: toMap turns a JSONObject into a
 * HashMap and toList turns a JSONArray into an ArrayList, each calling the other for nested
 * containers.
 */
package app.network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A utility class to convert Json data into Map or List recursively.
 */
public class JsonConverter {
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator keysItr = object.keys();
        while(keysItr.hasNext()) {
            String key = (String) keysItr.next();
            Object value = object.get(key);

            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if(value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            // HashMap keeps no key order; scalars, including JSONObject.NULL for JSON null, are
            // stored unchanged. Example: {"a":[1,{"b":2}]} becomes {a=[1, {b=2}]}.
            map.put(key, value);
        }
        return map;
    }

    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        // Indices are visited in order, so the list keeps the array's order.
        for(int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if(value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }
}
