/*
 * Sends HTTP requests to the configured server on AsyncTasks and turns each reply into nested maps
 * or lists for a ResponseCallback. getRequest and postRequest copy the path, context, callback and
 * (for posts) the verb into a fresh RequestTask. Its doInBackground runs the OkHttp call off the
 * UI thread and returns either the body text or a synthesized error_message object. onPostExecute
 * then hands that string to handleResponse on the UI thread. Errors reach the user as toasts
 * through showError, which also resets MainActivity's pending-request flag and the socket
 * manager's pending state.
 */
package app.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import app.game.core.Config;
import app.game.core.RoomSocketManager;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ApiClient{

    public static String baseUrl = Config.serverUrl;
    private static ApiClient instance = null;

    /**
     * Parses the response body and hands the result to the callback.
     * @param bodyString
     * @param callback ResponseCallback
     */
    private void handleResponse(String bodyString, ResponseCallback callback, Context context){
        // A missing or empty body becomes an error_message object holding a localized message, so
        // the parsing below still runs and the user gets a toast. Like the messages doInBackground
        // builds, it uses the single-quoted, unquoted-key form that org.json's lenient tokenizer
        // accepts.
        if(bodyString==null || bodyString.equals("")) {
            bodyString = "{error_message:'"+ context.getResources().getString(R.string.sys_msg_neterr_nodata) + "'}";
        }
        String nonjsonmsg=null;
        JSONTokener t = null;
        JSONObject json = null;
        JSONArray array = null;

        try {
            t = new JSONTokener(bodyString);
            // nextValue only tells the top-level type; the body is then parsed again as a
            // JSONObject or JSONArray, and a bare value such as 42 leaves both null.
            Object x = t.nextValue();
            if(x instanceof JSONObject) {
                json = new JSONObject(bodyString);
            }else if(x instanceof JSONArray) {
                array = new JSONArray(bodyString);
            }
            Map<String, Object> resultMap;
            List<Object> resultList;
            // show the error message sent by the server
            if(json !=null && !json.isNull("error_message")){
                // The toast appears even without a callback, and the same object still goes to
                // onMapResult below, so callbacks receive error replies as maps too.
                showError(context,json.optString("error_message"));
            }
            if(callback!=null) {

                // pass the parsed data to the callback
                if (json !=null) {
                    // For example {"a":[1,2]} arrives as a map whose key a holds the list [1, 2];
                    // a JSONException here skips the callback and is reported from the finally
                    // block.
                    resultMap = JsonConverter.toMap(json);
                    callback.onMapResult(resultMap);
                }
                if (array !=null) {
                    resultList = JsonConverter.toList(array);
                    callback.onListResult(resultList);
                }
                // neither object nor array: show the raw body
                if(json==null && array==null) {
                    // For a top-level non-container such as 42 the raw body text becomes the
                    // toast; with no callback nothing is shown for it.
                    showError(context,bodyString);
                }
            }
        }
        catch(JSONException e){
            nonjsonmsg = "error occur when parsing json:"+e.getMessage();
        }finally {
            if (nonjsonmsg != null) {
                showError(context,nonjsonmsg);
            }
        }

    }

    public static ApiClient getInstance(){
        if(instance==null){
            instance = new ApiClient();
        }
        return instance;
    }
    /**
     * Verb codes read by doInBackground; method is an unset int field in getRequest, so it
     * defaults to 0, METHOD_GET.
     */
    public static int METHOD_GET=0;
    public static int METHOD_POST=1;
    public static int METHOD_PUT=2;
    public static int METHOD_DELETE=3;

    private OkHttpClient client = new OkHttpClient();
    /**
     * Each instance carries one request: the caller fills the fields, then execute() runs
     * doInBackground on a worker thread and onPostExecute on the UI thread, where toasts may be
     * shown; an AsyncTask runs only once.
     */
    private class RequestTask extends AsyncTask<Object, String, String> {

        ResponseCallback callback=null;
        Context context=null;
        String url;
        int method;
        boolean jsonBody;

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            handleResponse(result, callback, context);
        }

        @Override
        protected String doInBackground(Object... args) {
            Request.Builder reqbuilder = new Request.Builder();
            String retval="";

            reqbuilder.url(baseUrl+url);
            if(Config.debug)Log.d("kkk",baseUrl+url);
            FormEncodingBuilder b = null;
            String json=null;

            // Bodies are built only for non-GET verbs, so args[0] is read only then; getRequest
            // calls execute() with no arguments. A non-Map argument in form mode leaves the form
            // empty.
            if( method !=METHOD_GET) {
                if(jsonBody){
                    json = (new com.google.gson.Gson()).toJson(args[0]);
                }else {
                    b = new FormEncodingBuilder();
                    if (args[0 ] instanceof Map) {
                        Map<String, String> map = (Map<String, String>) args[0 ];
                        for (String key : map.keySet()) {
                            if(Config.debug)Log.d("netdebug", "RequestSender key=" + key + ", value=" + map.get("" + key));
                            b.add(key, (String) map.get(key));
                        }
                    }
                }
            }
            Request request = null;
            // A non-null form builder selects a form-encoded body, otherwise the Gson string is
            // sent as JSON; PUT and DELETE repeat the same choice.
            if( method ==METHOD_GET) {
                request= reqbuilder.build();
            }else if( method ==METHOD_POST) {
                if(b!=null){

                    reqbuilder.post(b.build());
                    request= reqbuilder.build();
                }else {
                    reqbuilder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                    request= reqbuilder.build();
                }
            }
            else if( method ==METHOD_PUT) {
                if(b!=null){
                    reqbuilder.put(b.build());
                    request= reqbuilder.build();
                }else {
                    reqbuilder.put(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                    request= reqbuilder.build();
                }
            }
            else if( method ==METHOD_DELETE) {
                if(b!=null){
                    reqbuilder.delete(b.build());
                    request= reqbuilder.build();
                }else {
                    reqbuilder.delete(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                    request= reqbuilder.build();

                }
            }
            try {
                Response response = client.newCall(request).execute();
                client.setConnectTimeout(10L, TimeUnit.SECONDS);
                // Only status 200 returns the body; 404 gets one localized message and any other
                // code another, each followed by the code, such as (500).
                if(response.code() ==200) {
                    retval = response.body().string();
                }else{
                    if (response.code() == 404) {
                        retval = "{error_message:'" + context.getResources().getString(R.string.sys_msg_neterr_notfound) + "("+response.code()+")'}";
                    } else {
                        retval = "{error_message:'" + context.getResources().getString(R.string.sys_msg_neterr_syserr) + "("+response.code()+")'}";
                    }
                }

            } catch (SocketTimeoutException e) {
                retval =  "{error_message:'" + context.getResources().getString(R.string.sys_msg_neterr_timeover)+"'}";
            } catch (IOException e) {
                retval =  "{error_message:'" + context.getResources().getString(R.string.sys_msg_neterr_ioerr)+"'}";
            }
            return retval;
        }
        @Override
        protected void onPreExecute() { }

    }
    /**
     * Issues a GET for url relative to baseUrl; unlike postRequest, callback comes before context.
     */
    public void getRequest(String url, ResponseCallback callback, Context context){
        baseUrl= Config.serverUrl;
        RequestTask task = new RequestTask();
        task.callback = callback;
        task.context = context;
        task.url = url;
        task.execute();
    }
    public void postRequest(String url,  Map<String, String> params,Context context, ResponseCallback callback){
        baseUrl=Config.serverUrl;
        RequestTask task = new RequestTask();
        task.method = ApiClient.METHOD_POST;
        task.callback = callback;
        task.context = context;
        task.url = url;
        task.execute(params);
    }

    /**
     * Shows a network error message as a toast.
     * @param context
     * @param msg
     */
    public static void showError(Context context, String msg){
		// Must run on the UI thread because it shows a Toast; handleResponse calls it from
		// onPostExecute. Besides the toast it clears requestPending when a MainActivity instance
		// exists and sets RoomSocketManager.pendingState to fs_nothing, so an error shown here
		// also resets those waiting states.
		if(Config.debug)Log.d("kkk", msg);
		if(MainActivity.instance!=null)MainActivity.instance.requestPending=false;
        Toast t = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        t.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, 0);
        t.show();
        RoomSocketManager.pendingState = "fs_nothing";


    }


}
