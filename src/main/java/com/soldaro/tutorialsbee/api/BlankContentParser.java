package com.soldaro.tutorialsbee.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.soldaro.tutorialsbee.Data.SessionInfo;

public class BlankContentParser {
    /**
     * Reads "blankContent". Keys don't match setter names: "question" goes to setSessionCode,
     * "answer" to setSessionTime and "hint" to setSessionRoom. "deleted" must be an int. One bad
     * element throws for the whole array.
     */
    public static ArrayList<SessionInfo> parseBlankContents(JSONObject json) throws JSONException {
        ArrayList<SessionInfo> SessionInfos = new ArrayList<>();
        JSONArray arrJson = json.getJSONArray("blankContent");
        for (int i = 0; i < arrJson.length(); i++) {
            SessionInfo SessionInfo = new SessionInfo();
            JSONObject jsonObj = arrJson.getJSONObject(i);
            SessionInfo.setSessionCode(jsonObj.getString("question"));
            SessionInfo.setSessionId(jsonObj.getInt("id"));
            SessionInfo.setSessionLink(jsonObj.getString("datetime_added"));
            SessionInfo.setSessionOrder(jsonObj.getInt("deleted"));
            SessionInfo.setSessionName(jsonObj.getString("heading"));
            SessionInfo.setSessionDate(jsonObj.getString("description"));
            SessionInfo.setSessionNotes(jsonObj.getString("speech"));
            SessionInfo.setSessionTime(jsonObj.getString("answer"));
            SessionInfo.setSessionRoom(jsonObj.getString("hint"));
            SessionInfos.add(SessionInfo);
        }
        return SessionInfos;
    }
}
