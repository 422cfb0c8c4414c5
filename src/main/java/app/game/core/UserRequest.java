/*
 * Holds a user's details and turns some of them into a Gson JSON string. Only title, name,
 * serverId and userId go into buildRequest, together with SessionManager.playerName and device
 * data read from AppUtils.
 */
package app.game.core;

import android.content.Context;

import app.util.AppUtils;

import java.util.List;

public class UserRequest {
    public String userId;
    public String name;
    public String title;
    public String serverId;
    public List<String> tags;
    public String loginId;
    public long startTime = -1;
    public boolean isActive = false;
    public boolean isLocked = false;

    /**
     * user_data joins "1|0|0|" with serverId and userId. For example, server "s2" and user "u9"
     * give "1|0|0|s2|u9", and a null serverId gives "1|0|0|null|u9". The password property is
     * always an empty string.
     */
    public String buildRequest(Context context) {
        com.google.gson.JsonObject request = new com.google.gson.JsonObject();
        request.addProperty("title", this.title);
        request.addProperty("password", "");
        request.addProperty("name", this.name);
        request.addProperty("name2", SessionManager.playerName);
        request.addProperty("user_data", "1|0|0|" + this.serverId + "|" + this.userId);
        request.addProperty("user_data2", "1|0|0|" + AppUtils.getDeviceModel(context) + "|" + AppUtils.getOsVersion(context));
        return request.toString();
    }
}
