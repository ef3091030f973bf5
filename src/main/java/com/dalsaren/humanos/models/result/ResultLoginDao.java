/*
 * Gson target for the login reply, with the ResultDao status under "Result" and, under "Data", the
 * user id, token, server version and a raw array of changed data.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

public class ResultLoginDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private LoginDataDao loginDataDao;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public LoginDataDao getLoginDataDao() {
        return loginDataDao;
    }

    /**
     * The primitive fields read 0 when their keys are missing, and ChangedData stays an unparsed
     * JsonArray of whatever elements the server sends, or null when it is absent.
     */
    public static class LoginDataDao {
        @SerializedName("UserID")
        private int userID;

        @SerializedName("Token")
        private String token;

        @SerializedName("ServerVersion")
        private long serverVersion;

        @SerializedName("ChangedData")
        private JsonArray changedData;

        public int getUserID() {
            return userID;
        }

        public String getToken() {
            return token;
        }

        public long getServerVersion() {
            return serverVersion;
        }

        public JsonArray getChangedData() {
            return changedData;
        }
    }
}
