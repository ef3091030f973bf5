/*
 * Gson model of a sync response: a ResultDao status under Result and the payload under Data. The
 * payload carries the server version, the changed data as a raw JsonArray and a count for each of
 * several approval queues. The counts are primitives, so a missing key reads as 0, not null.
 */
package com.dalsaren.humanos.models.chagedtracking;

import com.dalsaren.humanos.models.result.ResultDao;
import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

public class ResultChangedDataDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private ChangedDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public ChangedDataDao getData() {
        return data;
    }

    /**
     * JSON keys come only from the SerializedName annotations, so a Java field can be renamed
     * safely as long as its annotation stays.
     */
    public static class ChangedDataDao {
        /**
         * Declared as long, so a version beyond the int range still parses.
         */
        @SerializedName("ServerVersion")
        private long serverVersion;

        /**
         * Kept as a raw JsonArray, the type WriteChangeDataAsync takes, rather than being bound to
         * ChangedTableDao here.
         */
        @SerializedName("ChangedData")
        private JsonArray changedData;

        /**
         * Each count defaults to 0 when its key is absent from the response.
         */
        @SerializedName("LeaveWaitForApprove")
        private int leaveWaitForApprove;

        @SerializedName("ExpenseWaitForApprove")
        private int expenseWaitForApprove;

        @SerializedName("RequestAttendanceWaitForApprove")
        private int requestAttendanceWaitForApprove;

        /**
         * Keys are case-sensitive: this one spells "OverTime" while
         * RequestOvertimeRejectWaitForApprove spells "Overtime", and each must match the server
         * exactly.
         */
        @SerializedName("RequestOverTimeWaitForApprove")
        private int requestOverTimeWaitForApprove;

        @SerializedName("RequestLeaveRejectWaitForApprove")
        private int requestLeaveRejectWaitForApprove;

        @SerializedName("RequestJobWaitForApprove")
        private int requestJobWaitForApprove;

        @SerializedName("RequestOvertimeRejectWaitForApprove")
        private int requestOvertimeRejectWaitForApprove;

        @SerializedName("RequestDocumentWaitForApprove")
        private int requestDocumentWaitForApprove;

        public long getServerVersion() {
            return serverVersion;
        }

        public JsonArray getChangedData() {
            return changedData;
        }

        public int getLeaveWaitForApprove() {
            return leaveWaitForApprove;
        }

        public int getExpenseWaitForApprove() {
            return expenseWaitForApprove;
        }

        public int getRequestAttendanceWaitForApprove() {
            return requestAttendanceWaitForApprove;
        }

        public int getRequestOverTimeWaitForApprove() {
            return requestOverTimeWaitForApprove;
        }

        public int getRequestLeaveRejectWaitForApprove() {
            return requestLeaveRejectWaitForApprove;
        }

        public int getRequestJobWaitForApprove() {
            return requestJobWaitForApprove;
        }

        public int getRequestOvertimeRejectWaitForApprove() {
            return requestOvertimeRejectWaitForApprove;
        }

        public int getRequestDocumentWaitForApprove() {
            return requestDocumentWaitForApprove;
        }
    }
}
