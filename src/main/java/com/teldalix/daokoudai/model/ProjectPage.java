/*
 * Parses a page of investment projects from the list array into a project list that is never null
 * on success.
 */
package com.teldalix.daokoudai.model;

import com.teldalix.daokoudai.account.state.PageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectPage {

    /**
     * Initialised here, so a response without list still gives an empty project list.
     */
    private List<InvestProject> projects = new ArrayList<>();

    public List<InvestProject> getProjects() {
        return projects;
    }

    public static ProjectPage parse(JSONObject json) {
        ProjectPage page = new ProjectPage();
        try {
            JSONArray array = json.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    InvestProject project = InvestProject.parse(item);
                    // Added without a null check, so whatever InvestProject.parse returns ends up
                    // in the list.
                    page.projects.add(project);
                }
            }

            PageInfo.fromJson(json.optJSONObject("page"));

        } catch (JSONException e) {
            // A non-object element discards the items parsed so far and makes the result null.
            e.printStackTrace();
            page = null;
        } finally {
            // any other failure still yields the page parsed so far
            return page;
        }
    }
}
