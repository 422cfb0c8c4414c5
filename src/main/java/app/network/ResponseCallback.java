/*
 * Receives parsed replies: JSON objects as maps, arrays as lists.
 */
package app.network;

import java.util.List;
import java.util.Map;

public abstract class ResponseCallback {
    public abstract void onMapResult(Map<String, Object> map);
    public abstract void onListResult(List<Object> list);
}
