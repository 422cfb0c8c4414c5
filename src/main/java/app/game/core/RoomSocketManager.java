/*
 * Keeps one process-wide Socket.IO connection to the game server and routes room, matchmaking,
 * battle, talk and group-chat traffic through it, all in static state. connect() creates or reuses
 * the socket and its listeners. The send methods store the last outgoing command in command and
 * arg1..arg5 before emitting, so the reconnect listener can emit it again. Each request method
 * sets checkType, and incoming room, hero, mili, skil and sync replies are passed to their Ack
 * callback only when checkType names that channel. Connection errors clear MainActivity's
 * requestPending flag and may post errorCallback to the main thread.
 */
package app.game.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.caldedor.vs4_2.activity.MainActivity;
import com.caldedor.vs4_2.ui.tool.GroupChatHelper;
import com.caldedor.vs4_2.ui.tool.NoticeBubbleView;

import java.net.URISyntaxException;
import java.util.ArrayList;

import app.game.util.AppUtils;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

public class RoomSocketManager {
    /**
     * Posted to the main looper by onConnectFailed, which also closes the socket; while this is
     * null, a failure is only logged.
     */
    public static Runnable errorCallback = null;
    /**
     * Current request channel: 1 find, 2 hero, 3 mili, 4 skil, 5 sync, 6 room. Only the listener
     * of this channel forwards its replies, and a connect error is reported as a failure only for
     * 1.
     */
    public static int checkType = 0;
    /**
     * Counts reconnects that happen with no send in between; resendLast clears reconnected, so a
     * send makes the next reconnect restart the count. Past 20 the reconnect listener does
     * nothing.
     */
    static int reconnectCount = 0;
    static boolean reconnected = false;
    /**
     * The last command and its arguments, kept so a reconnect can emit them again; resendLast
     * emits only the leading non-null arguments.
     */
    static String command = null;
    static String arg1 = null;
    static String arg2 = null;
    static String arg3 = null;
    static String arg4 = null;
    static String arg5 = null;
    public static Socket socket = null;
    /**
     * Incremented as replies arrive on the find2, room, hero, mili, skil and sync channels; it is
     * only written to the log.
     */
    static int sendId = 0;
    /**
     * Set by connect and reconnect failures and cleared by any reply on a data channel.
     */
    public static boolean connectFailed = false;
    public static boolean opened = false;


    /**
     * Reply handlers for each channel, replaced by the request and listen methods; a listener
     * calls only the one that matches checkType.
     */
    static Ack roomCallback = null;
    static Ack findCallback = null;
    static Ack cancelCallback = null;
    static Ack heroCallback = null;
    static Ack miliCallback = null;
    static Ack skilCallback = null;
    static Ack syncCallback = null;
    /**
     * Raw list of group-chat lines, created lazily by clearChatLog or appendChat.
     */
    static ArrayList chatLog = null;

    /**
     * Fires once the socket has used up its reconnection attempts (15, set in connect); unlike
     * connect_error it reports the failure whatever checkType is.
     */
    private static Emitter.Listener reconnectFailedListener = new Emitter.Listener() { // RECONNECT_FAILED
        @Override
        public void call(Object ... args) {
            Log.d("sss", "reconnect error");

            connectFailed = true;
            onConnectFailed();

            MainActivity.instance.requestPending = false;
        }
    };
    /**
     * Registers the player name again and re-emits the command that was last sent, so a request
     * cut off by a dropped link is not lost.
     */
    private static Emitter.Listener reconnectListener = new Emitter.Listener() { // RECONNECT
        @Override
        public void call(Object... args) {
            // Example: three reconnects in a row with no send between them leave reconnectCount at
            // 2; a send in between makes the next reconnect set it back to 0.
            if (reconnectCount > 20) return;
            if (reconnected == true)
                reconnectCount++;
            else
                reconnectCount = 0;
            reconnected = true;
            Log.d("sss", "reconnect success");

            socket.emit("set_id", SessionManager.playerName);
            Log.d("sss", "send nickname again");

            // A hero command goes back through sendCommand4, which stores the same four fields
            // again and emits; any other command is emitted from the stored fields as they stand.
            // Either way command and arg1..arg3 are cleared afterwards, so it is re-sent once;
            // arg4 and arg5 keep their values.
            if (command != null) {
                if (!command.equals("hero")) {
                    resendLast();
                    Log.d("sss", "resent previous" + command + ", " + arg1 + ", " + arg2 + ", " + arg3);
                    command = null;
                    arg1 = null;
                    arg2 = null;
                    arg3 = null;
                }else {
                    sendCommand4(command, arg1, arg2, arg3);
                    Log.d("sss", "resent previous" + command + ", " + arg1 + ", " + arg2 + ", " + arg3);
                    command = null;
                    arg1 = null;
                    arg2 = null;
                    arg3 = null;
                }

            }
        }
    };
    /**
     * Only a find request (checkType 1) turns a connect error into onConnectFailed; otherwise the
     * error is just recorded in connectFailed.
     */
    private static Emitter.Listener connectErrorListener = new Emitter.Listener() { // CONNECT_ERROR
        @Override
        public void call(Object ... args) {
            Log.d("sss", "connect error : " + checkType);
            MainActivity.instance.requestPending = false;
            connectFailed = true;
            if(checkType == 1)
                onConnectFailed();
        }
    };


    private static Emitter.Listener openListener = new Emitter.Listener() { // OPEN
        @Override
        public void call(Object... args) {
            opened = true;
            Log.d("sss", "open");
        }
    };

    /**
     * Close, error and timeout events only clear MainActivity's requestPending flag; they do not
     * touch the socket or the callbacks.
     */
    private static Emitter.Listener closeListener = new Emitter.Listener() { // CLOSE
        @Override
        public void call(Object... args) {
            Log.d("sss", "onClose");
            MainActivity.instance.requestPending = false;
        }
    };
    private static Emitter.Listener errorListener = new Emitter.Listener() { // ERROR
        @Override
        public void call(Object... args) {
            Log.d("sss", "onError");
            MainActivity.instance.requestPending = false;
        }
    };
    private static Emitter.Listener connectTimeoutListener = new Emitter.Listener() { // CONNECT_TIMEOUT
        @Override
        public void call(Object... args) {
            Log.d("sss", "onConnectTimeout");
            MainActivity.instance.requestPending = false;
        }
    };
    /**
     * Handles find2 replies. While pendingState is fs_cancel_start, a first argument of cancel
     * ends the cancel and goes to cancelCallback, cantcancel is dropped, and anything else falls
     * through to findCallback as an ordinary find reply.
     */
    private static Emitter.Listener findListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Any exception thrown here, including from args[0] on a reply with no arguments, is
            // caught and printed, so that reply is dropped.
            try {
                connectFailed = false;

                if(pendingState.equals("fs_cancel_start")) {
                    if(args[0].toString().equals("cancel")) {
                        pendingState = "fs_nothing";
                        Log.d("sss", "cancelled");
                        sendId++;
                        cancelCallback.call(args);
                        return;
                    }else if(args[0].toString().equals("cantcancel")) {
                        Log.d("sss", "cantcancel ack recv.");
                        return;
                    }else {
                        Log.d("sss", "cancel try. but too late");
                    }
                }

                    findCallback.call(args);
                    String str = "";
                    for (int ii = 0; ii < args.length; ii++) {
                        if (ii > 0) str += ", ";
                        str += args[ii];
                    }
                    Log.d("sss", "find send_id:" + sendId + ", " + str);
                    sendId++;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * fs_nothing when idle; the find2 listener compares it with fs_cancel_start and resets it once
     * the server confirms a cancel.
     */
    public static String pendingState = "fs_nothing";
    /**
     * Context passed to the talk bubbles raised by the talk listener.
     */
    public static Context appContext = null;

    /**
     * Room replies go to roomCallback only while checkType is 6; every reply is still counted in
     * sendId.
     */
    private static Emitter.Listener roomListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                connectFailed = false;
                if(checkType == 6) roomCallback.call(args);
                sendId++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private static Emitter.Listener heroListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                connectFailed = false;
                // A reply arriving after another listen or request call has changed checkType is
                // logged but not forwarded.
                if(checkType == 2) heroCallback.call(args);

                String str = "";
                for (int ii = 0; ii < args.length; ii++) {
                    if (ii > 0) str += ", ";
                    str += args[ii];
                }
                Log.d("sss", "hero send_id:" + sendId + ", " + str);
                sendId++;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private static Emitter.Listener miliListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                connectFailed = false;
                if(checkType == 3) miliCallback.call(args);

                String str = "";
                for (int ii = 0; ii < args.length; ii++) {
                    if (ii > 0) str += ", ";
                    str += args[ii];
                }
                Log.d("sss", "mili send_id:" + sendId + ", " + str);
                sendId++;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private static Emitter.Listener skilListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                connectFailed = false;
                if(checkType == 4) skilCallback.call(args);

                String str = "";
                for (int ii = 0; ii < args.length; ii++) {
                    if (ii > 0) str += ", ";
                    str += args[ii];
                }
                Log.d("sss", "skil send_id:" + sendId + ", " + str);
                sendId++;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same pattern as the other channel listeners, for checkType 5, except that the joined
     * argument string is built but not logged.
     */
    private static Emitter.Listener syncListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                connectFailed = false;
                if(checkType == 5) syncCallback.call(args); // 전달한다
                String str = "";
                for (int ii = 0; ii < args.length; ii++) {
                    if (ii > 0) str += ", ";
                    str += args[ii];
                }
                sendId++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Each room request reads the app's version code to send with it; if the package lookup fails,
     * nothing is sent, while the checkType and callback already set stay in place.
     */
    public static void exitRoom(Ack callback, Context context) {
        checkType = 6;
        // A null callback keeps the previous roomCallback, so the reply still reaches that one.
        if(callback != null) roomCallback = callback;
        PackageInfo i = null;
        try {
            i = MainActivity.instance.getPackageManager().getPackageInfo(MainActivity.instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        String vcode = "" + i.versionCode;
        sendCommand5("room", SessionManager.playerName, vcode, roomInfo(context), "out");
    }

    /**
     * Sends the same message as exitRoom, with the action leave instead of out.
     */
    public static void leaveRoom(Ack callback, Context context) {
        checkType = 6;
        if(callback != null) roomCallback = callback;
        PackageInfo i = null;
        try {
            i = MainActivity.instance.getPackageManager().getPackageInfo(MainActivity.instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        String vcode = "" + i.versionCode;
        sendCommand5("room", SessionManager.playerName, vcode, roomInfo(context), "leave");
    }

    /**
     * Sends the same message as exitRoom, with the action start.
     */
    public static void startRoom(Ack callback, Context context) {
        checkType = 6;
        if(callback != null) roomCallback = callback;
        PackageInfo i = null;
        try {
            i = MainActivity.instance.getPackageManager().getPackageInfo(MainActivity.instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        String vcode = "" + i.versionCode;
        sendCommand5("room", SessionManager.playerName, vcode, roomInfo(context), "start");
    }


    /**
     * Adds the filter as a sixth field, so six arguments are emitted.
     */
    public static void listRooms(Ack callback, String filter, Context context) {
        checkType = 6;
        if(callback != null) roomCallback = callback;
        PackageInfo i = null;
        try {
            i = MainActivity.instance.getPackageManager().getPackageInfo(MainActivity.instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        String vcode = "" + i.versionCode;
        sendCommand6("room", SessionManager.playerName, vcode, roomInfo(context), "list", filter);
    }
    /**
     * Sends the given id where the other room requests send the player name, and leaves
     * roomCallback unchanged.
     */
    public static void readyRoom(String id, Context context) {
        checkType = 6;
        PackageInfo i = null;
        try {
            i = MainActivity.instance.getPackageManager().getPackageInfo(MainActivity.instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        String vcode = "" + i.versionCode;

        sendCommand5("room", id, vcode, roomInfo(context), "ready");
    }
    public static void makeRoom(Ack callback, Context context, String title, String pw) {
        checkType = 6;
        roomCallback = callback;
        PackageInfo i = null;
        try {
            i = MainActivity.instance.getPackageManager().getPackageInfo(MainActivity.instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        String vcode = "" + i.versionCode;

        // Title and password share one field separated by |; for example, title A and password 1
        // become A|1.
        sendCommand6("room", SessionManager.playerName, vcode, roomInfo(context), "make", title +"|" + pw);
    }
    public static void joinRoom(Ack callback, String roomId, String pw, Context context) {
        checkType = 6;
        roomCallback = callback;
        PackageInfo i = null;
        try {
            i = MainActivity.instance.getPackageManager().getPackageInfo(MainActivity.instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        String vcode = "" + i.versionCode;

        // Room id and password are joined the same way; room 12 with password 1 becomes 12|1.
        sendCommand6("room", SessionManager.playerName, vcode, roomInfo(context), "join", roomId + "|" + pw);
    }

    /**
     * The first three fields are fixed at 1, 0 and 0; only the device id and country code come
     * from the device.
     */
    public static String roomInfo(Context context) {
        return "1|0|0|" + AppUtils.getDeviceId(context) + "|" + AppUtils.getCountryCode(context);
        // connected, room_number, room_member_number, device_id, zone-cc
    }


    /**
     * Setting checkType 1 also makes a connect error end the search through onConnectFailed.
     */
    public static void findRoom(Ack callback, Context context) {
        checkType = 1;
        findCallback = callback;
        PackageInfo i = null;
        try {
            i = MainActivity.instance.getPackageManager().getPackageInfo(MainActivity.instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        String vcode = "" + i.versionCode;

        sendCommand4("find2", SessionManager.playerName, vcode, roomInfo(context));

    }


    /**
     * Sent on the same find2 event with ::cancel in place of the player name; the answer comes
     * through findListener, which routes it to cancelCallback only while pendingState is
     * fs_cancel_start.
     */
    public static void cancelFind(Ack callback, Context context) {
        checkType = 1;
        cancelCallback = callback;
        PackageInfo i = null;
        try {
            i = MainActivity.instance.getPackageManager().getPackageInfo(MainActivity.instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        String vcode = "" + i.versionCode;

        sendCommand4("find2", "::cancel", vcode, roomInfo(context));
    }

    /**
     * The sendCommand methods shift their parameters by one: id goes to arg1, a1 to arg2 and so
     * on. Unused trailing slots are set to null so resendLast emits the right number of arguments.
     */
    public static void sendCommand5(String cmd, String id, String a1, String a2, String a3) {
        command = cmd;
        arg1 = id;
        arg2 = a1;
        arg3 = a2;
        arg4 = a3;
        arg5 = null;
        resendLast();
    }

    public static void sendCommand6(String cmd, String id, String a1, String a2, String a3, String a4) {
        command = cmd;
        arg1 = id;
        arg2 = a1;
        arg3 = a2;
        arg4 = a3;
        arg5 = a4;
        resendLast();
    }


    public static void sendCommand4(String cmd, String id, String a1, String a2) {
        command = cmd;
        arg1 = id;
        arg2 = a1;
        arg3 = a2;
        arg4 = null;
        arg5 = null;
        resendLast();
    }
    /**
     * Does nothing until connect has created a socket. Clearing reconnected means the next
     * reconnect restarts reconnectCount at 0.
     */
    public static void resendLast() {
        if (socket == null) return;
        reconnected = false;
        // Arguments are emitted up to the first null: with arg1=x, arg2=y and arg3=null this emits
        // command, x, y even if arg4 is set.
        if (arg2 == null)
            socket.emit(command, arg1);
        else if (arg3 == null)
            socket.emit(command, arg1, arg2);
        else if(arg4 == null)
            socket.emit(command, arg1, arg2, arg3);
        else if(arg5 == null)
            socket.emit(command, arg1, arg2, arg3, arg4);
        else
            socket.emit(command, arg1, arg2, arg3, arg4, arg5);
    }


    /**
     * Each listen method sets checkType and removes any earlier handler for its event before
     * adding its own, so repeated calls keep one handler; it needs the socket made by connect.
     */
    public static void listenMilitary(Ack callback) {
        checkType = 3;
        miliCallback = callback;
        socket.off("mili");
        socket.on("mili", miliListener);
    }
    public static void sendMilitary(String me, String targetserver, String target_id) {
        sendCommand4("mili", me, targetserver, target_id);
    }

    public static void listenHero(Ack callback) {
        checkType = 2;
        heroCallback = callback;
        socket.off("hero");
        socket.on("hero", heroListener);
    }
    public static void sendHero(String me, String targetserver, String target_id) {
        sendCommand4("hero", me, targetserver, target_id);
    }



    public static void listenSync(Ack callback) {
        checkType = 5;
        syncCallback = callback;
        socket.off("sync");
        socket.on("sync", syncListener);
    }
    public static void sendSync(String me, String targetserver, String target_id) {
        // The sync payload is appended to target_id after a colon and then cleared; for example,
        // target 7 with pending data ab sends 7:ab.
        sendCommand4("sync", me, targetserver, target_id + ":" + GameRenderer.pendingSyncData);
        GameRenderer.pendingSyncData = "";
    }
    public static void listenSkill(Ack callback) {
        checkType = 4;
        skilCallback = callback;
        socket.off("skil");
        socket.on("skil", skilListener);
    }
    public static void sendSkil(String me, String targetserver, String target_id) {
        sendCommand4("skil", me, targetserver, target_id);
    }


    /**
     * connect does not remove the talk handler, so the off call here is what keeps a single one.
     */
    public static void listenTalk() {
        socket.off("talk");
        socket.on("talk", talkListener);
    }

    /**
     * Emits the event, the opponent name and the text, then shows the text as the player's own
     * bubble (true); received talk is shown with false.
     */
    public static void sendTalk(String cont, Context context) {
        sendCommand3("talk", SessionManager.opponentName, "" + cont);
        NoticeBubbleView.addNotice(cont, true, context);
    }
    /**
     * Only the first argument is shown; a message without arguments throws inside the try and is
     * dropped.
     */
    private static Emitter.Listener talkListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                String cont = args[0].toString();

                NoticeBubbleView.addNotice(cont, false, appContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static void sendCommand3(String cmd, String id, String a1) {
        command = cmd;
        arg1 = id;
        arg2 = a1;
        arg3 = null;
        arg4 = null;
        arg5 = null;
        resendLast();
    }

    /**
     * Without an errorCallback nothing is posted and the socket stays open; with one, the callback
     * runs on the main thread and the socket is closed.
     */
    static void onConnectFailed() {
        Log.d("sss", "MySocket onError. check_type:" + checkType);
        if(errorCallback != null) {
            new Handler(Looper.getMainLooper()).post(errorCallback);
            socket.close();
        }
    }

    /**
     * A reused socket first loses its find2, mili, skil, sync, room and chatroom handlers, so the
     * three on calls at the end leave one handler each for room, find2 and chatroom. mili, skil
     * and sync wait for their listen methods.
     */
    public static void connect() {
        if (socket != null) {
            socket.off("find2");
            socket.off("mili");
            socket.off("skil");
            socket.off("sync");
            socket.off("room");
            socket.off("chatroom");

            if (socket.connected() == false)
                socket.connect();
        }
        if (socket == null) {
            try {
                // Reconnection tries up to 15 times, waiting from 1000 ms up to 5000 ms between
                // attempts; after the last attempt, reconnect_failed fires.
                IO.Options opt = new IO.Options();
                opt.reconnection = true;
                opt.reconnectionAttempts = 15;
                opt.reconnectionDelay = 1000;
                opt.reconnectionDelayMax = 5000;
                socket = IO.socket(Config.serverUrl, opt);
                socket.on("open", openListener);
                socket.on("close", closeListener);
                socket.on("connect_error", connectErrorListener);

                socket.on("reconnect", reconnectListener);
                socket.on("reconnect_failed", reconnectFailedListener);

                socket.on("error", errorListener);
                socket.on("connect_timeout", connectTimeoutListener);

                socket.connect();

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        socket.on("room", roomListener);
        socket.on("find2", findListener);
        socket.on("chatroom", chatListener);

    }

    /**
     * The socket is released only while connected; a socket that is not connected is kept, and the
     * next connect reuses it.
     */
    public static void disconnect() {
        if(socket != null && socket.connected()) {
            socket.disconnect();
            socket = null;
        }
    }
    /**
     * Creates the list on first use, otherwise empties it.
     */
    public static void clearChatLog() {
        if(chatLog == null) chatLog = new ArrayList();
        else chatLog.clear();
    }

    /**
     * Keeps the line in chatLog and passes it to GroupChatHelper for display.
     */
    static void appendChat(String log) {
        if(chatLog == null) chatLog = new ArrayList();
        chatLog.add(log);
        GroupChatHelper.appendMessage(log);
    }

    static long lastChatTime = 0;

    /**
     * Throttles group chat. A send is refused while an earlier one is still waiting for a chatroom
     * message, or within 5000 ms of the last send. Example: with the last send at 10000 and now
     * 14000, 14000 - 5000 = 9000 < 10000, so the send is dropped.
     */
    public static void sendChat(String roomId, String chat) {
        if(chatBusy == true) return;
        // at most one chat message every 5 seconds
        if(System.currentTimeMillis() - 5000 < lastChatTime) return;

        chatBusy = true;

        lastChatTime = System.currentTimeMillis();

        // The empty string is not null, so resendLast emits three arguments: the room id, the text
        // ending in _in, and an empty string.
        sendCommand4("chatroom", roomId, chat + "_in", "");
    }
    /**
     * Set by sendChat; chatListener clears it when a chatroom message arrives.
     */
    public static boolean chatBusy = false;

    /**
     * The first argument is split on _ into type and action (assets), and the last remaining
     * argument becomes msg. For example, 7_in with msg p1:x gives type 7 and action in, which adds
     * member p1. A msg that starts with ;; carries a full list instead of one member.
     */
    private static Emitter.Listener chatListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                String type = "";
                String assets = "";
                String msg = "";

                for (int ii = 0; ii < args.length; ii++) {
                    if(ii == 0) {
                        String tmp = "" + args[ii];
                        String [] a_tmp = tmp.split("_");
                        if(a_tmp.length > 0) type = a_tmp[0];
                        if(a_tmp.length > 1) assets = a_tmp[1];
                    }else {
                        msg = "" + args[ii];
                    }
                }
                Log.d("ccc", type + ", " + assets + ", " + msg);

                Context activeContext = SessionManager.getActiveContext();
                // list opens a room from the list. out with ;; clears the log and shows the room
                // list, while out or in without it removes or adds the member named before the
                // first colon and logs the line. talk only logs, and make opens the new group.
                if(assets.equals("list")) {
                    GroupChatHelper.openRoom(msg, activeContext);
                }else if(assets.equals("out")) {
                    if (msg.startsWith(";;")) {
                        clearChatLog();
                        GroupChatHelper.openRoomList(msg.substring(2), activeContext);
                    } else {
                        String[] a_info = msg.split(":");
                        GroupChatHelper.removeMember(a_info[0]);
                        appendChat(msg);
                    }
                }else if(assets.equals("in")) {

                    if(msg.startsWith(";;")) {
                        GroupChatHelper.openGroupWithMembers(type, msg.substring(2), activeContext);
                    }else {
                        String a_idx[] = msg.split(":");
                        GroupChatHelper.addMember(a_idx[0]);
                        appendChat(msg);
                    }
                }else if(assets.equals("talk")) {
                    appendChat(msg);
                }else if(assets.equals("make")) {
                    GroupChatHelper.openGroup(type, activeContext);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the catch, so even a message that threw frees the next sendChat.
            chatBusy = false;
        }
    };
}
