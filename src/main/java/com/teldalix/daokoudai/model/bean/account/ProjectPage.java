/*
 * Parses one page of repayment projects: each element of the response's list array becomes a
 * RepayProject, added in array order.
 */
package com.teldalix.daokoudai.model.bean.account;

import com.teldalix.daokoudai.account.state.PageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资项目分页列表
 */
public class ProjectPage {

  /**
   * Starts empty, so getProjects never returns null; a response without a list array leaves it
   * empty.
   */
  private List<RepayProject> projects = new ArrayList<>();

  public List<RepayProject> getProjects() {
    return projects;
  }

  public static ProjectPage parse(JSONObject obj) {
    ProjectPage page = new ProjectPage();
    try {
      JSONArray listObjs = obj.optJSONArray("list");
      if(listObjs != null){
        for (int i = 0; i < listObjs.length(); i ++){
          JSONObject reObjs = listObjs.getJSONObject(i);
          page.projects.add(RepayProject.parse(reObjs));
        }
      }

      JSONObject pageObj = obj.optJSONObject("page");
      PageInfo pageInfo = PageInfo.fromJson(pageObj);

    } catch (JSONException e) {
      e.printStackTrace();
      page = null;
    } finally {
      return page;
    }
  }
}
