package app.main.core.model.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The meta data of a message between users, as JSON: who sends it (public id, name, device) and
 * what it is (list, chat and action types, status).
 */
public class MessageMetaBuilder {
    private final JSONObject meta = new JSONObject();

    private void put(String key, Object value) {
        try {
            meta.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    public void setAccepted(boolean accepted) {
        put("accepted", accepted);
    }

    public void setPublicUserId(String publicUserId) {
        put("publicUserId", publicUserId);
    }

    public void setDeviceId(String deviceId) {
        put("deviceId", deviceId);
    }

    public void setLocalDeviceId(String deviceId) {
        put("localDeviceId", deviceId);
    }

    public void setName(String name) {
        put("name", name);
    }

    public void setLogicUserId(String logicUserId) {
        put("logicUserId", logicUserId);
    }

    public void setListType(String listType) {
        put("listType", listType);
    }

    public void setChatType(String chatType) {
        put("chatType", chatType);
    }

    public void setActionType(String actionType) {
        put("actionType", actionType);
    }

    public void setStatus(int status) {
        put("status", status);
    }

    public String build() {
        return meta.toString();
    }
}
