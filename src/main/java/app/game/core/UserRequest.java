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

    public String buildRequest(Context context) {
        b.b.c.m request = new b.b.c.m();
        request.a("title", this.title);
        request.a("password", "");
        request.a("name", this.name);
        request.a("name2", SessionManager.playerName);
        request.a("user_data", "1|0|0|" + this.serverId + "|" + this.userId);
        request.a("user_data2", "1|0|0|" + AppUtils.getDeviceModel(context) + "|" + AppUtils.getOsVersion(context));
        return request.toString();
    }
}
