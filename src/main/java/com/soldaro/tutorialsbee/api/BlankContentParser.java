package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.BlankContent;

public class BlankContentParser {
    /**
     * Reads "blankContent". Keys don't match setter names: "question" goes to setSessionCode,
     * "answer" to setSessionTime and "hint" to setSessionRoom. "deleted" must be an int. One bad
     * element throws for the whole array.
     */
    public static ArrayList<BlankContent> parseBlankContents(JSONObject json) throws JSONException {
        ArrayList<BlankContent> SessionInfos = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("blankContent");
        for (int i = 0; i < arrJson.length(); i++) {
            BlankContent BlankContent = new BlankContent();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            BlankContent.setSessionCode(jsonObj.getString("question"));
            BlankContent.setSessionId(jsonObj.getInt("id"));
            BlankContent.setSessionLink(jsonObj.getString("datetime_added"));
            BlankContent.setSessionOrder(jsonObj.getInt("deleted"));
            BlankContent.setSessionName(jsonObj.getString("heading"));
            BlankContent.setSessionDate(jsonObj.getString("description"));
            BlankContent.setSessionNotes(jsonObj.getString("speech"));
            BlankContent.setSessionTime(jsonObj.getString("answer"));
            BlankContent.setSessionRoom(jsonObj.getString("hint"));
            SessionInfos.add(BlankContent);
        }
        return SessionInfos;
    }
}
