/*
 * Holds the logged-in user's token, display name and a four-character segment of the ID card code,
 * parsed from a login response and turned back into JSON with token and name only.
 */
package com.teldalix.daokoudai.model.bean.account;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息类
 */

public class UserSession {

  /**
   * 用户的token
   * 隐私token物品，谨慎操作
   */
  private String token;

  /**
   * 用户名称
   */
  private String name;

  private String idCardSegment;

  /**
   * @return 身份证号码片段
   */
  public String getIdCardSegment() {
    return idCardSegment;
  }

  public String getName() {
    return name;
  }

  public String getToken() {
    return token;
  }

  /**
   * 用户信息转为json
   *
   * @return 返回json字符串
   */
  public String toJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      // JSONObject.put with a null value removes the key, so a null token or name is simply left
      // out of the string.
      jsonObject.put("token", token);
      jsonObject.put("name", name);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject.toString();
  }

  public void setName(String name) {
    this.name = name;
  }

  public static UserSession parse(JSONObject obj) {
      UserSession session = new UserSession();
      try {
          // getString throws when token is absent, and the Exception catch turns that into a null
          // result.
          session.token = obj.getString("token");
          session.name = obj.optString("name", null);
          // optString with a null fallback yields null only when the name key is missing; the name
          // then falls back to the bound user's login name, then to the bind mobile.
          if (session.name == null) {
              JSONObject userObj = obj.optJSONObject("user");
              BindInfo bindInfo = BindInfo.fromJson(userObj);
              if (bindInfo != null) {
                  session.name = bindInfo.getLoginName();
                  if (session.name == null) {
                      session.name = bindInfo.getBindMobile();
                  }
                  if(TextUtils.isEmpty(bindInfo.getIdCardCode())){
                      session.idCardSegment = "";
                  }else{
                      // Takes indices 10 through 13, so an 18-character code gives the four
                      // characters after its first ten. A code shorter than 14 throws, and parse
                      // returns null.
                      session.idCardSegment = bindInfo.getIdCardCode().substring(10,14);
                  }
              } else {
                  session.name = "";
                  session.idCardSegment = "";
              }
          }
          return session;
      } catch (Exception e) {
          e.printStackTrace();
          return null;
      } catch (Throwable e) {
          return session;
      }
  }

}
