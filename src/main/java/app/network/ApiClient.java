package app.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import app.game.core.Config;
import app.game.core.RoomSocketManager;

import b.e.a.o;
import b.e.a.t;
import b.e.a.u;
import b.e.a.w;
import b.e.a.x;
import b.e.a.y;

import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.MainActivity;

import f.a.a_2;
import f.a.b_2;
import f.a.c_2;
import f.a.e_2;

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
        if(bodyString==null || bodyString.equals("")) {
            bodyString = "{error_message:'"+ context.getResources().getString(R.string.sys_msg_neterr_nodata) + "'}";
        }
        String nonjsonmsg=null;
        e_2 t = null;
        c_2 json = null;
        a_2 array = null;

        try {
            t = new e_2(bodyString);
            Object x = t.d();
            if(x instanceof c_2) {
                json = new c_2(bodyString);
            }else if(x instanceof a_2) {
                array = new a_2(bodyString);
            }
            Map<String, Object> resultMap;
            List<Object> resultList;
            // show the error message sent by the server
            if(json !=null && !json.j("error_message")){
                showError(context,json.h("error_message"));
            }
            if(callback!=null) {

                // pass the parsed data to the callback
                if (json !=null) {
                    resultMap = JsonConverter.toMap(json);
                    callback.onMapResult(resultMap);
                }
                if (array !=null) {
                    resultList = JsonConverter.toList(array);
                    callback.onListResult(resultList);
                }
                // neither object nor array: show the raw body
                if(json==null && array==null) {
                    showError(context,bodyString);
                }
            }
        }
        catch(b_2 e){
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
    public static int METHOD_GET=0;
    public static int METHOD_POST=1;
    public static int METHOD_PUT=2;
    public static int METHOD_DELETE=3;

    private u client = new u();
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
            w.b_2 reqbuilder = new w.b_2();
            String retval="";

            reqbuilder.b(baseUrl+url);
            if(Config.debug)Log.d("kkk",baseUrl+url);
            o b = null;
            String json=null;

            if( method !=METHOD_GET) {
                if(jsonBody){
                    json = (new b.b.c.e_2()).a(args[0]);
                }else {
                    b = new o();
                    if (args[0 ] instanceof Map) {
                        Map<String, String> map = (Map<String, String>) args[0 ];
                        for (String key : map.keySet()) {
                            if(Config.debug)Log.d("netdebug", "RequestSender key=" + key + ", value=" + map.get("" + key));
                            b.a(key, (String) map.get(key));
                        }
                    }
                }
            }
            w request = null;
            if( method ==METHOD_GET) {
                request= reqbuilder.a();
            }else if( method ==METHOD_POST) {
                if(b!=null){

                    reqbuilder.b(b.a());
                    request= reqbuilder.a();
                }else {
                    reqbuilder.b(x.a(t.a("application/json; charset=utf-8"), json));
                    request= reqbuilder.a();
                }
            }
            else if( method ==METHOD_PUT) {
                if(b!=null){
                    reqbuilder.a(b.a());
                    request= reqbuilder.a();
                }else {
                    reqbuilder.a(x.a(t.a("application/json; charset=utf-8"), json));
                    request= reqbuilder.a();
                }
            }
            else if( method ==METHOD_DELETE) {
                if(b!=null){
                    reqbuilder.c(b.a());
                    request= reqbuilder.a();
                }else {
                    reqbuilder.c(x.a(t.a("application/json; charset=utf-8"), json));
                    request= reqbuilder.a();

                }
            }
            try {
                y response = client.a(request).a();
                client.a(10L, TimeUnit.SECONDS);
                if(response.d() ==200) {
                    retval = response.a().J();
                }else{
                    if (response.d() == 404) {
                        retval = "{error_message:'" + context.getResources().getString(R.string.sys_msg_neterr_notfound) + "("+response.d()+")'}";
                    } else {
                        retval = "{error_message:'" + context.getResources().getString(R.string.sys_msg_neterr_syserr) + "("+response.d()+")'}";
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
		if(Config.debug)Log.d("kkk", msg);
		if(MainActivity.instance!=null)MainActivity.instance.requestPending=false;
        Toast t = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        t.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, 0);
        t.show();
        RoomSocketManager.pendingState = "fs_nothing";


    }


}
