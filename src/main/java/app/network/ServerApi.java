/*
 * Wraps the app's calls to its game server. Each method builds a query string or a parameter map
 * and hands it to the shared ApiClient instance, which answers through a ResponseCallback with
 * either a list or a map. Many callbacks write straight into AppUtils storage or into static
 * activity instances (MainActivity, InfoActivity, LogActivity, RankActivity), so those instances
 * must exist when the reply arrives. Money is credited locally only after the server confirms it
 * in addMoney. Game outcomes go through sendResult or through the two disconnect reports, which
 * share one endpoint.
 */
package app.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.GameActivity;
import com.caldedor.vs4_2.activity.InfoActivity;
import com.caldedor.vs4_2.activity.LogActivity;
import com.caldedor.vs4_2.activity.MainActivity;
import com.caldedor.vs4_2.activity.RankActivity;

import app.game.core.Config;
import app.game.core.SessionManager;
import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ServerApi {

    /**
     * addMoney sends this under the buyToken parameter on each request.
     */
    public static String appId = "kk33";

    // set while a nickname change request is in flight
    static boolean nicknameBusy;


    /**
     * Passes the caller's callback straight to ApiClient, so the caller handles both the list and
     * the map replies.
     */
    public static void login(String device_app_id, String secretTag, String nickname, ResponseCallback cb, Context context){
        String url = "rest/login?secret_tag="+secretTag+"&device_app_id="+device_app_id+"&nickname="+nickname;

        ApiClient.getInstance().getRequest(url, cb, context);
    }

    /**
     * lastRank is sent as last_time, and the rows go to loadLogs with true; loadRecentGamesNow
     * starts from the current time and passes false instead.
     */
    public static void loadRecentGames(String lastRank, Context context){
        String nickname = AppUtils.getNickname(context);
        // While MainActivity reports an ad shown, the literal "::" is sent in place of the stored
        // nickname. The null check keeps this from failing before MainActivity exists.
        if(MainActivity.instance != null && MainActivity.instance.adShown){
            nickname = "::";
        }
        String url = "rest/selectRecentGames?nickname="+nickname+"&last_time="+lastRank;

        ApiClient.getInstance().getRequest(url, new ResponseCallback() {
            @Override
            public void onListResult(List<Object> result) {
                // Requires LogActivity.instance to be set when the reply arrives; map replies are
                // ignored.
                LogActivity.instance.loadLogs(result, true);
            }

            @Override
            public void onMapResult(Map<String, Object> result) {

            }
        }, context);
    }

    /**
     * Mirrors the account for a secret tag into local storage, and AppUtils.loaded records whether
     * that worked.
     */
    public static void loadUser(String key, Context context){
        String url = "rest/select?secret_tag="+key;

        ApiClient.getInstance().getRequest(url, new ResponseCallback() {
            @Override
            public void onListResult(List<Object> result) {
                if(Config.debug) Log.d("kkk", result.toString());
                // An empty list means no account matched, so the nickname becomes "-" and loaded
                // is cleared.
                if(result.size() == 0){
                    Log.d("kkk", "user deleted or not found");
                    AppUtils.saveNickname("-",context);
                    AppUtils.loaded = false;
                    return;
                }
                // Only the first row is read, and each value is turned into text with +"", so a
                // missing field is stored as the string "null".
                AppUtils.saveNickname(((Map) result.get(0)).get("nickname")+"",context);
                AppUtils.saveSecretTag(((Map) result.get(0)).get("secret_tag")+"", context);
                // The session's player name is set to the secret tag, not to the nickname.
                SessionManager.setPlayerName(((Map) result.get(0)).get("secret_tag")+"");
                AppUtils.loaded = true;
                Log.d("sss","data loaded");
            }

            @Override
            public void onMapResult(Map<String, Object> result) {

            }
        }, context);
    }

    /**
     * Stores the first row's cnt as text, then has InfoActivity.instance redraw. An empty reply
     * leaves the stored count as it was.
     */
    public static void loadWin(String key, Context context){
        String url = "rest/select_win?secret_tag="+key;

        ApiClient.getInstance().getRequest(url, new ResponseCallback() {
            @Override
            public void onListResult(List<Object> result) {
                if(Config.debug) Log.d("kkk", result.toString());
                if(result.size() == 0){
                    Log.d("kkk", "getting win failed.");
                    return;
                }
                AppUtils.saveWinCount(((Map) result.get(0)).get("cnt")+"",context);
                InfoActivity.instance.refreshUserInfo();
            }

            @Override
            public void onMapResult(Map<String, Object> result) {

            }
        }, context);
    }

    /**
     * The four rank loaders differ only in path, and each passes the rows to showRanking with
     * false.
     */
    public static void loadRank7Day(Context context){
        String url = "rest/rank_7day";

        ApiClient.getInstance().getRequest(url, new ResponseCallback() {
            @Override
            public void onListResult(List<Object> result) {
                RankActivity.instance.showRanking(result, false);
            }

            @Override
            public void onMapResult(Map<String, Object> result) {

            }
        }, context);
    }

    /**
     * Runs a money change with empty order fields and no callback, so the amount is credited only
     * once the server confirms it.
     */
    public static void rewardMoney(String nickname, String money, String message, Context context){
        addMoney(nickname, money, "", "", "", message, null, context);
    }

    /**
     * Same flow as loadRank7Day, with the one-day path.
     */
    public static void loadRank1Day(Context context){
        String url = "rest/rank_1day";

        ApiClient.getInstance().getRequest(url, new ResponseCallback() {
            @Override
            public void onListResult(List<Object> result) {
                RankActivity.instance.showRanking(result, false);
            }

            @Override
            public void onMapResult(Map<String, Object> result) {

            }
        }, context);
    }

    /**
     * Same flow as loadRank7Day, with the thirty-day path.
     */
    public static void loadRank30Day(Context context){
        String url = "rest/rank_30day";
        ApiClient.getInstance().getRequest(url, new ResponseCallback() {
            @Override
            public void onListResult(List<Object> result) {
                RankActivity.instance.showRanking(result, false);
            }

            @Override
            public void onMapResult(Map<String, Object> result) {

            }
        }, context);
    }

    /**
     * Redeems a coupon for this device; the reply's first row carries a result code and an amount.
     */
    public static void useCoupon(String code, Context context){
        Map<String, String> params = new HashMap<>();

        params.put("code", code);
        params.put("device_app_id", AppUtils.getDeviceAppId(context));
        ApiClient.getInstance().postRequest(ApiKeys.useCouponPath, params, context, new ResponseCallback() {
            @Override
            public void onListResult(List<Object> result) {
                // Both fields go through Integer.parseInt, so an empty list or a missing field
                // throws inside the callback.
                int resultCode = Integer.parseInt(((Map) result.get(0)).get("result") + "");
                int money = Integer.parseInt(((Map) result.get(0)).get("money") + "");
                String msg;
                // A result of -1 credits nothing, 0 defers the amount through addDelayedMoney, and
                // any other value credits it at once; for example, result 1 with money 500 adds
                // 500 and shows "500 " followed by the coupon-used text.
                if(resultCode == -1){
                    msg = context.getString(R.string.sys_msg_coupon_fail);
                }
                else if(resultCode == 0){
                    msg = context.getString(R.string.sys_msg_coupon_delay);
                    AppUtils.addDelayedMoney(money, context);
                }
                else {
                    AppUtils.setMoney(AppUtils.getMoney(context)+money, context);
                    MainActivity.instance.refreshMoney();

                    msg = money + " " + context.getString(R.string.sys_msg_coupon_use);
                }
                // The toast appears for each outcome. After it, context is cast to InfoActivity to
                // dismiss its wait dialog, so the caller must be that activity.
                Toast t = Toast.makeText(context, msg, Toast.LENGTH_LONG);
                t.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, 0);
                t.show();
                ((InfoActivity) context).dismissWait();
            }

            @Override
            public void onMapResult(Map<String, Object> result) {

            }
        });
    }

    /**
     * orderId, orderKey and orderJson carry purchase data and are empty strings for plain rewards;
     * message is the toast shown on success, and cb runs only after a confirmed credit.
     */
    public static void addMoney(String nickname, String money, String orderId, String orderKey, String orderJson, String message, final ValueCallback cb, Context context){
        Map<String, String> params = new HashMap<>();

        params.put("nickname", nickname);
        params.put(ApiKeys.moneyKey, money);

        // MainActivity.instance must exist here. If the package lookup fails, the method returns
        // before anything is sent.
        PackageManager manager = MainActivity.instance.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    MainActivity.instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // The integer versionCode is sent as text.
        params.put(ApiKeys.versionKey, ""+info.versionCode);
        params.put(ApiKeys.indexKey, ApiKeys.appTag);
        params.put(ApiKeys.buyTokenKey, appId);
        params.put(ApiKeys.orderIdKeyAlt, orderKey);
        params.put(ApiKeys.orderIdKey, orderId);
        params.put("json", orderJson);

        ApiClient.getInstance().postRequest(ApiKeys.addMoneyPath, params, context, new ResponseCallback() {
            @Override
            public void onListResult(List<Object> result) {

            }

            @Override
            public void onMapResult(Map<String, Object> result) {
                try{
                    // The message must contain "matched: 1 " with the trailing space, so "matched:
                    // 10 " does not count. A missing message throws a NullPointerException that
                    // the empty catch swallows, so nothing is credited.
                    String msg = (String)result.get("message");
                    // only credit the money when the server reports one updated row
                    if(msg.indexOf("matched: 1 ") == -1) return;
                    // money must be an integer string; for example, "-50" from a lost game lowers
                    // the balance by 50. A non-numeric value throws before setMoney and leaves the
                    // balance unchanged.
                    AppUtils.setMoney(AppUtils.getMoney(context)+Integer.parseInt(money), context);
                    MainActivity.instance.refreshMoney();

                    // rewardMoney passes its message through, and a null message skips the toast.
                    if(message != null){
                        Toast t = Toast.makeText(context, message, Toast.LENGTH_LONG);
                        t.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, 0);
                        t.show();
                    }
                    // The callback receives null as its value.
                    if(cb != null) cb.accept(null);
                } catch(Exception e){}
            }
        });
    }

    /**
     * Loads the overall ranking, with the same handling as the dated rank loaders.
     */
    public static void loadRank(Context context){
        String url = "rest/rank";
        ApiClient.getInstance().getRequest(url, new ResponseCallback() {
            @Override
            public void onListResult(List<Object> result) {
                RankActivity.instance.showRanking(result, false);
            }

            @Override
            public void onMapResult(Map<String, Object> result) {

            }
        }, context);
    }

    /**
     * Sends a billing Purchase's sku, order id and token to the purchase endpoint, and hands the
     * reply to the caller's callback.
     */
    public static void sendPurchase(String nickname, Purchase purchase, ResponseCallback cb, Context context){
        Map<String, String> params = new HashMap<>();
        params.put("user", nickname);
        params.put("sku", purchase.getSku());
        params.put("order_id", purchase.getOrderId());
        params.put("token", purchase.getPurchaseToken());

        // The purchase time in epoch milliseconds is formatted in UTC with a numeric zone suffix,
        // so the text ends in +0000 whatever the device zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        params.put("time", sdf.format(new Date(purchase.getPurchaseTime())));

        ApiClient.getInstance().postRequest(ApiKeys.purchasePath, params, context, cb);
    }

    /**
     * Forwards to sendResult; reportDisconnect below forwards to sendDisconnect in the same way.
     */
    public static void reportResult(String me, String opp, int win, Context context){
        sendResult(me, opp, win, context);
    }

    public static void reportDisconnect(String me, String opp, Context context){
        sendDisconnect(me, opp, context);
    }

    // the stake of a game against the computer ("-n" when it is lost), as a money change
    public static void reportPoints(String nickname, String money, String message, Context context){
        // Because this goes through rewardMoney, the stake reaches the local balance only after
        // the server confirms it.
        rewardMoney(nickname, money, message, context);
    }

    /**
     * Records me as winner and opp as loser in every call, with win as the win-type value.
     */
    public static void sendResult(String me, String opp, int win, Context context){
        Map<String, String> params = new HashMap<>();

        params.put(ApiKeys.winnerKey, ""+me);
        params.put(ApiKeys.loserKey, ""+opp);
        params.put(ApiKeys.winTypeKey, ""+win);
        // The money field carries lastSkillIndex, not an amount.
        params.put(ApiKeys.resultMoneyKey, ""+ SessionManager.lastSkillIndex);
        // The heros and detail fields are built from the winner's data.
        params.put(ApiKeys.herosKey, ""+SessionManager.buildSaveLine(me));
        params.put(ApiKeys.detailKey, ""+SessionManager.buildSkillString(me));

        ApiClient.getInstance().postRequest(ApiKeys.resultPath, params, context, new ResponseCallback() {
            @Override
            public void onListResult(List<Object> result) {
                Log.d("kkk",result+"");
                // The first row's time is handed to writeSaveFile. An empty reply throws here, and
                // no save is written.
                String time = ((Map) result.get(0)).get("time")+"";
                SessionManager.writeSaveFile(context, time);
            }

            @Override
            public void onMapResult(Map<String, Object> result) {

            }
        });
    }

    /**
     * Reports this player dropping out: opp is sent as winner and me as loser, with is_fake "0".
     */
    public  static void sendDisconnect(String me, String opp, Context context){
        Map<String, String> params = new HashMap<>();

        params.put(ApiKeys.winnerKey, ""+opp);
        params.put(ApiKeys.loserKey, ""+me);
        params.put(ApiKeys.resultMoneyKey, ""+ SessionManager.lastSkillIndex);
        // Unlike sendResult, the hero and skill data come from opp.
        params.put(ApiKeys.herosKey, ""+SessionManager.buildSaveLine(opp));
        params.put(ApiKeys.detailKey, ""+SessionManager.buildSkillString(opp));
        params.put(ApiKeys.isFakeKey, "0");

        ApiClient.getInstance().postRequest(ApiKeys.disconnectPath, params, context, new ResponseCallback() {
            @Override
            public void onListResult(List<Object> result) {
                // The default is the disconnect-loss message. A reply whose first element parses
                // to 0 switches to the disconnect-win message, and only a GameActivity context
                // shows either one.
                int msg = R.id.msg_in_result_pop_dislose;
                if(result.size() > 0 && Integer.parseInt(result.get(0).toString()) == 0) {
                    msg = R.id.msg_in_result_pop_diswin;
                }
                if(context instanceof GameActivity){
                    ((GameActivity)context).showResultMsg(msg);
                }
            }

            @Override
            public void onMapResult(Map<String, Object> result) {

            }
        });
    }

    /**
     * Reports a disconnect saved earlier in local storage: arr[0] is sent as winner, arr[2] as
     * detail and this player's secret tag as loser, with is_fake "1" and an explicit time.
     */
    public static void sendDisconnectAt(Date time, Context context){
        Map<String, String> params = new HashMap<>();

        String[] arr = AppUtils.getDisconnectInfo(context);
        // The timer is reset before the request is built, whatever happens to the request later.
        AppUtils.resetDisconnectTimer(context);

        // report the time 20 seconds later than the given date
        time.setTime(time.getTime()+20000);
        // The caller's Date object has itself been moved forward by 20000 ms. It is formatted in
        // the device's default zone with no zone suffix, unlike the UTC time in sendPurchase.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sTime = sdf.format(time);

        params.put(ApiKeys.winnerKey, ""+arr[0]);
        params.put(ApiKeys.loserKey, ""+ AppUtils.getSecretTag(context));
        params.put(ApiKeys.detailKey, ""+arr[2]);
        params.put(ApiKeys.isFakeKey, "1");
        params.put(ApiKeys.timeKey, sTime);

        ApiClient.getInstance().postRequest(ApiKeys.disconnectPath, params, context, new ResponseCallback() {
            @Override
            public void onListResult(List<Object> result) {
                // Same reply handling as in sendDisconnect.
                int msg = R.id.msg_in_result_pop_dislose;
                if(result.size() > 0 && Integer.parseInt(result.get(0).toString()) == 0) {
                    msg = R.id.msg_in_result_pop_diswin;
                }
                if(context instanceof GameActivity){
                    ((GameActivity)context).showResultMsg(msg);
                }
            }

            @Override
            public void onMapResult(Map<String, Object> result) {

            }
        });

        // The stored info is cleared right after postRequest is called, without waiting for the
        // reply.
        AppUtils.clearDisconnectInfo(context);
    }

    /**
     * Starts the recent-games list from the current local time and passes false to loadLogs.
     */
    public static void loadRecentGamesNow(Context context){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String lastRank = sdf.format(new Date());
        String nickname = AppUtils.getNickname(context);
        if(MainActivity.instance != null && MainActivity.instance.adShown){
            nickname = "::";
        }
        String url = "rest/selectRecentGames?nickname="+nickname+"&last_time="+lastRank;

        ApiClient.getInstance().getRequest(url, new ResponseCallback() {
            @Override
            public void onListResult(List<Object> result) {
                LogActivity.instance.loadLogs(result, false);
            }

            @Override
            public void onMapResult(Map<String, Object> result) {

            }
        }, context);
    }

    public static void changeNickname(String nickname, Context context){
        // Repeat calls are dropped while a request is pending. Either reply kind clears the flag,
        // and if neither callback runs, later calls stay ignored.
        if(nicknameBusy) return;
        nicknameBusy = true;
        Map<String, String> params = new HashMap<>();

        params.put("nickname", nickname);
        params.put("secret_tag", AppUtils.getSecretTag(context));
        params.put("device_app_id", AppUtils.getDeviceAppId(context));

        ApiClient.getInstance().postRequest("rest/changeNickname", params, context, new ResponseCallback() {
            @Override
            public void onListResult(List<Object> result) {
                nicknameBusy = false;
            }

            @Override
            public void onMapResult(Map<String, Object> result) {
                // Only a map reply saves the new nickname and refreshes InfoActivity.instance.
                // Then context is cast to InfoActivity to hide its wait popup, so the caller must
                // be that activity.
                nicknameBusy = false;
                if(Config.debug) Log.d("kkk",result+"");
                AppUtils.saveNickname(nickname,context);
                InfoActivity.instance.refreshUserInfo();
                ((InfoActivity)context).hideWaitPop();
            }
        });
    }
}
