/*
 * Holds a list of strings read from the "user_group" array of a JSON object. The JSON constructor
 * fills the list, and getApprove and setApprove read or replace that same list reference.
 */
package com.m.seek.android.model.mcircle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserApproveBean {
    private List<String> approves;

    /**
     * Leaves approves null, so getApprove returns null until setApprove is called.
     */
    public UserApproveBean() {
    }

    public UserApproveBean(JSONObject jsonObject) {
        // The list is created before parsing, so it is empty rather than null when the key is
        // missing, holds "[]", is not an array, or parsing fails.
        approves = new ArrayList<String>();
        try {
            if (jsonObject.has("user_group") && !jsonObject.getString("user_group").equals("[]") && jsonObject.get("user_group") instanceof JSONArray) {
                JSONArray array = jsonObject.getJSONArray("user_group");
                for (int i =0;i<array.length();i++){
                    String url = array.getString(i);
                    approves.add(url);
                }
            }
        } catch (JSONException e) {
            // If a read fails partway through, the entries added before it stay in the list and
            // the error is only printed.
            e.printStackTrace();
        }

    }
    public String getUserface(){

        return null;
    }

    public boolean checkValid(){

        return false;
    }

    public List<String> getApprove() {
        return approves;
    }

    public void setApprove(List<String> approves) {
        this.approves = approves;
    }

}
