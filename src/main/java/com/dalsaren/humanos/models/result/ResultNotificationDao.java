/*
 * Gson target for a reply holding one Notification nested under "Data" twice, beside the ResultDao
 * status.
 */
package com.dalsaren.humanos.models.result;

import com.dalsaren.humanos.databases.Notification;
import com.google.gson.annotations.SerializedName;

public class ResultNotificationDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private NotificationDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public NotificationDataDao getData() {
        return data;
    }

    /**
     * getNotification returns null when the inner "Data" key is absent.
     */
    public static class NotificationDataDao {
        @SerializedName("Data")
        private Notification notification;

        public Notification getNotification() {
            return notification;
        }
    }
}
