/*
 * Builds a documents record from a JSON object: a reason string plus two lists of named file
 * paths, each list filled by the nested ApplyFile.fromJsonArray. A null object gives an instance
 * whose fields stay null, while a missing array gives an empty list rather than null.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyDocuments implements Serializable {
    public String reason;
    public ArrayList<ApplyFile> applyFiles;
    public ArrayList<ApplyFile> otherFiles;

    /**
     * A missing "reason" becomes an empty string through optString, and a missing array yields an
     * empty list.
     */
    public static ApplyDocuments fromJson(JSONObject json) {
        ApplyDocuments documents = new ApplyDocuments();
        if (json == null) return documents;

        documents.reason = json.optString("reason");
        documents.applyFiles = ApplyFile.fromJsonArray(json.optJSONArray("applyFiles"));
        documents.otherFiles = ApplyFile.fromJsonArray(json.optJSONArray("otherFiles"));

        return documents;
    }

    public static class ApplyFile implements Serializable {
        public String name;
        public String path;

        /**
         * Walks the array by index and reads name and path from each element, with absent keys
         * becoming empty strings; a null array returns an empty list.
         */
        public static ArrayList<ApplyFile> fromJsonArray(JSONArray array) {
            ArrayList<ApplyFile> list = new ArrayList<>();
            if (array == null) return list;

            for (int i = 0; i < array.length(); i ++) {
                ApplyFile file = new ApplyFile();
                JSONObject json = array.optJSONObject(i);
                file.name = json.optString("name");
                file.path = json.optString("path");
                list.add(file);
            }

            return list;
        }
    }
}
