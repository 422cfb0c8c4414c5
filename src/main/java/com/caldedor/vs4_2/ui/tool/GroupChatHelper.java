/*
 * Drives a shared chat panel, groupChatView, between a channel list and a group conversation. Each
 * public method posts its UI work to the main looper after 100 ms and does nothing when no panel
 * is set. The static groupName and members describe the open group, and the title shows members
 * plus one for the local user. Room strings are comma-separated "name;count" entries, and chat
 * messages are "user:text" strings kept by ChatMessageAdapter.
 */
package com.caldedor.vs4_2.ui.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.game.core.RoomSocketManager;
import app.game.core.SessionManager;
import app.game.client.util.AppUtils;

import com.caldedor.vs4_2.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupChatHelper {
    public static View groupChatView;
    public static String groupName;
    public static List members;
    /**
     * true shows channel-list controls (create, refresh) and hides the input bar; false shows the
     * input bar and leave control. The false branch reads members, so a group must already be
     * open. With members [a, b] the title is "name(3)".
     */
    static void setPanelMode(boolean isChannelList){
        if(isChannelList){
            groupChatView.findViewById(R.id.gc_bot_bar).setVisibility(View.GONE);
            ((TextView)groupChatView.findViewById(R.id.chat_title)).setText("channels");
            groupChatView.findViewById(R.id.gc_alpha).setVisibility(View.VISIBLE);
            groupChatView.findViewById(R.id.gc_out).setVisibility(View.GONE);
            groupChatView.findViewById(R.id.gc_make).setVisibility(View.VISIBLE);
            groupChatView.findViewById(R.id.gc_refresh).setVisibility(View.VISIBLE);
        }else{
            groupChatView.findViewById(R.id.gc_bot_bar).setVisibility(View.VISIBLE);
            ((TextView)groupChatView.findViewById(R.id.chat_title)).setText(groupName+"("+(members.size()+1)+")");
            groupChatView.findViewById(R.id.gc_alpha).setVisibility(View.VISIBLE);
            groupChatView.findViewById(R.id.gc_out).setVisibility(View.VISIBLE);
            groupChatView.findViewById(R.id.gc_make).setVisibility(View.GONE);
            groupChatView.findViewById(R.id.gc_refresh).setVisibility(View.GONE);
        }
    }
    /**
     * Same as openRoomList, except the group state is kept and the mode switches before the
     * adapter is set.
     */
    public static void openRoom(String rooms, Context context) {
        if(groupChatView !=null)new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                setPanelMode(true);
                ListView chatListView=groupChatView.findViewById(R.id.gc_chat_list);
                chatListView.setAdapter(new RoomListAdapter(context,rooms));
            }
        },100);
    }
    public static void openRoomList(String rooms, Context context) {
        // The group state is cleared at once, before the delayed UI change runs.
        groupName=null;
        members=null;
        if(groupChatView !=null)new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                ListView chatListView=groupChatView.findViewById(R.id.gc_chat_list);
                chatListView.setAdapter(new RoomListAdapter(context,rooms));
                setPanelMode(true);
            }
        },100);
    }
    public static void openGroup(String name, Context context) {
        if(groupChatView !=null)new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                groupName=name;
                members=new ArrayList();
                ListView chatListView=groupChatView.findViewById(R.id.gc_chat_list);
                chatListView.setAdapter(new ChatMessageAdapter(context));
                setPanelMode(false);
            }
        },100);
    }
    /**
     * List.remove drops the first equal entry; an absent name leaves the list unchanged, but the
     * title is still refreshed.
     */
    public static void removeMember(String member) {
        if(groupChatView !=null)new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                members.remove(member);
                ((TextView)groupChatView.findViewById(R.id.chat_title)).setText(groupName+"("+(members.size()+1)+")");
            }
        },100);
    }
    public static void addMember(String member) {
        if(groupChatView !=null)new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                members.add(member);
                ((TextView)groupChatView.findViewById(R.id.chat_title)).setText(groupName+"("+(members.size()+1)+")");
            }
        },100);
    }
    public static void openGroupWithMembers(String name, String members, Context context) {
        if(groupChatView !=null)new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                groupName=name;
                // A null or blank string gives an empty list. Otherwise the string is split on
                // commas and copied into an ArrayList, because the fixed-size Arrays.asList view
                // would throw on the later add and remove.
                if(members==null||members.trim().equals(""))GroupChatHelper.members=new ArrayList();
                else GroupChatHelper.members= new ArrayList(Arrays.asList(members.split(",")));
                ListView chatListView=groupChatView.findViewById(R.id.gc_chat_list);
                chatListView.setAdapter(new ChatMessageAdapter(context));
                setPanelMode(false);
            }
        },100);
    }
    public static void appendMessage(String message) {
        if(groupChatView !=null)new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                ListView chatListView=groupChatView.findViewById(R.id.gc_chat_list);
                // Messages are appended only while a conversation is shown; when the list holds
                // rooms, the message is dropped.
                BaseAdapter adp=(BaseAdapter) chatListView.getAdapter();
                if(adp instanceof ChatMessageAdapter){
                    ((ChatMessageAdapter)adp).messages.add(message);
                    ((ChatMessageAdapter)adp).notifyDataSetChanged();
                    chatListView.smoothScrollToPosition(((ChatMessageAdapter)adp).messages.size()-1);
                }
                // The sender is the text before the first colon. When it matches the local user
                // name, the input box is cleared as the user's own message comes back.
                String user=message.split(":")[0];
                Log.d("ccc", AppUtils.getUserName(SessionManager.getActiveContext())+" "+user);
                if(user.equals(AppUtils.getUserName(SessionManager.getActiveContext()))){
                    ((EditText)groupChatView.findViewById(R.id.gc_chat_et)).setText("");
                }
            }
        },100);
    }

    static class RoomListAdapter extends BaseAdapter {
        List rooms;
        Context context;
        public RoomListAdapter(Context context, String roomStr) {
            this.context=context;
            // Blank input gives no rows. Otherwise there is one row per comma-separated entry; the
            // fixed-size list is only read here.
            if(roomStr==null||roomStr.trim().equals(""))rooms=new ArrayList();
            else rooms= Arrays.asList(roomStr.split(","));
        }
        @Override
        public int getCount() {
            return rooms.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are reused, and both the title and the click listener are rebound on every
            // call.
            if(convertView==null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView=inflater.inflate(R.layout.global_room_list_item, parent, false);
            }
            String roomData=""+rooms.get(position);
            // An entry like "lobby;4" shows "lobby(4)"; an entry without a semicolon shows "Error"
            // and gets no new listener.
            String[] roomDataArr=roomData.split(";");
            if(roomDataArr.length<2){((TextView)convertView.findViewById(R.id.room_title)).setText("Error");
                return convertView;}
            String roomName=roomDataArr[0];
            String userCount=roomDataArr[1];
            ((TextView)convertView.findViewById(R.id.room_title)).setText(roomName+"("+userCount+")");
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Tapping a room sends the local user name and the room name through
                    // RoomSocketManager.sendChat.
                    RoomSocketManager.sendChat(AppUtils.getUserName(context),roomName);
                }
            });
            return convertView;
        }
    }

    static class ChatMessageAdapter extends BaseAdapter {
        public List messages;
        Context context;
        public ChatMessageAdapter(Context context) {
            this.context=context;
            messages=new ArrayList();
        }
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String msg=(String)messages.get(position);
            // Every message must contain a colon, or the substring call runs past the end and
            // throws. For "bob:hi:there", user is "bob" and txt is "hi:there".
            String txt,user=msg.split(":")[0];
            txt=msg.substring(user.length()+1);
            // A fresh view is inflated on each call instead of reusing convertView, because rows
            // use two different layouts.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // The local user's messages use the second layout and show only the text; other
            // messages show the whole "user:text" string.
            if(user.equals(AppUtils.getUserName(context))){
                convertView=inflater.inflate(R.layout.global_chat_list_item2, parent, false);
                ((TextView)convertView.findViewById(R.id.chat_text)).setText(txt);
            }else{
                convertView=inflater.inflate(R.layout.global_chat_list_item, parent, false);
                ((TextView)convertView.findViewById(R.id.chat_text)).setText(msg);
            }
            return convertView;
        }
    }
}
