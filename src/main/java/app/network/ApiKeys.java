/*
 * Holds the REST paths and request parameter names that ServerApi uses for purchases, money
 * changes, game results, disconnects and coupons.
 */
package app.network;

public class ApiKeys {
    public static String purchasePath = "rest/purchase";

    public static String appTag = "kwx";

    public static String buyTokenKey = "buyToken";
    /**
     * addMoney sends the order id under this name and the order key under orderIdKeyAlt.
     */
    public static String orderIdKey = "order_id";
    public static String orderIdKeyAlt = "order_id_key";
    public static String addMoneyPath = "rest/addMoney";

    public static String moneyKey = "money";
    public static String versionKey = "ver";
    public static String indexKey = "idx2";

    public static String resultPath = "rest/result";

    public static String winnerKey = "winner";
    public static String loserKey = "loser";
    public static String winTypeKey = "wintype";
    /**
     * Same text as moneyKey, but sendResult and sendDisconnect send SessionManager.lastSkillIndex
     * under it rather than an amount.
     */
    public static String resultMoneyKey = "money";
    public static String herosKey = "heros";
    public static String detailKey = "detail";
    /**
     * sendDisconnect sends "0" here and sendDisconnectAt sends "1".
     */
    public static String isFakeKey = "is_fake";
    public static String timeKey = "time";

    public static String disconnectPath = "rest/disconnect";

    public static String useCouponPath = "rest/useCoupon";
}
