package app.network;

import f.a.a_2;
import f.a.b_2;
import f.a.c_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A utility class to convert Json data into Map or List recursively.
 */
public class JsonConverter {
    public static Map<String, Object> toMap(c_2 object) throws b_2 {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator keysItr = object.a();
        while(keysItr.hasNext()) {
            String key = (String) keysItr.next();
            Object value = object.a(key);

            if(value instanceof a_2) {
                value = toList((a_2) value);
            }

            else if(value instanceof c_2) {
                value = toMap((c_2) value);
            }
            map.put(key, value);
        }
        return map;
    }

    public static List<Object> toList(a_2 array) throws b_2 {
        List<Object> list = new ArrayList<Object>();
        for(int i = 0; i < array.a(); i++) {
            Object value = array.a(i);
            if(value instanceof a_2) {
                value = toList((a_2) value);
            }

            else if(value instanceof c_2) {
                value = toMap((c_2) value);
            }
            list.add(value);
        }
        return list;
    }
}
