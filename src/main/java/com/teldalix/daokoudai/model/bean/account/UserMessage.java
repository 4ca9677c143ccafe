/*
 * Represents one user message parsed from JSON, with a title, type, content, tag, read flag and
 * creation time. fromJson builds a message from one object, and fromJsonArray collects those
 * messages from an array, skipping any that come back null. Setters let callers change the title,
 * type, content, id, read flag and creation time after parsing. The class is Serializable so a
 * message can be passed whole.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMessage implements Serializable{
    /**
     * fromJson sets this from id, giving 0 when the key is absent. A message created any other way
     * keeps null until setMessageId is called.
     */
    private Long messageId;  //	消息ID
    //消息主标题
    private String title;
    //消息副标题
    private String subtitle;
    //消息类型
    private String type;
    //消息发送时间
    private Long createdOn;
    //消息是否已读
    private boolean read;
    //片段地址
    private String url;
    //消息内容
    private String content;
    //消息标签
    private String tag;
    //消息标签描述信息
    private String tagDesc;

    public String getSubtitle() {
        return subtitle;
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public boolean isRead() {
        return read;
    }

    public String getTag() {
        return tag;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getTagDesc() {
        return tagDesc;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCreatedOn(Long createdOn) {
        this.createdOn = createdOn;
    }

    public Long getCreatedOn() {
        return createdOn;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Filled from the suffix key and read only through getSuffix.
     */
    private String suffix;

    /**
     * A null json returns null. For a non-null object, missing keys give empty strings, false or
     * 0.
     */
    public static UserMessage fromJson(JSONObject json) {
        if(json == null){
            return null;
        }
        UserMessage message = new UserMessage();
        try {
            message.type = json.optString("type");
            message.title = json.optString("title");
            message.content = json.optString("content");
            message.read = json.optBoolean("read");
            message.messageId = json.optLong("id");
            message.tagDesc = json.optString("tagDesc");
            message.tag = json.optString("tag");
            message.subtitle = json.optString("subtitle");
            message.url = json.optString("url");
            message.suffix = json.optString("suffix");
            // createdOn is sent as an object whose time entry holds the epoch value; without that
            // object the field stays null.
            JSONObject createdOn = json.optJSONObject("createdOn");
            if(createdOn!=null)
            {
                message.createdOn = createdOn.optLong("time");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (Throwable e) {
            return message;
        }
        return message;
    }

    /**
     * A null array gives an empty list. An element that is not an object raises JSONException, and
     * the method then returns null, dropping the messages already read.
     */
    public static ArrayList<UserMessage> fromJsonArray(JSONArray jsonArray){
        ArrayList<UserMessage> messageList = new ArrayList<>();
        if(jsonArray != null){
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    UserMessage message = UserMessage.fromJson(jsonArray.getJSONObject(i));
                    if(message != null) {
                        messageList.add(message);
                    }
                }
                return  messageList;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } catch (Throwable e) {
            }
        }
        return messageList;
    }
}
