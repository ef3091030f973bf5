/*
 * Reads a response whose Result holds the status and whose Data holds eight pending approval
 * counts, one per request kind, in the inner WaitForApproveCounterModel. Callers reach a count
 * through getData(), which is null if the response lacks Data, and then through a getter on the
 * model.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

public class ResultWaitForApproveCounter {
    /**
     * Null when the response has no Data key; check before calling a counter getter.
     */
    @SerializedName("Data")
    private WaitForApproveCounterModel data;

    @SerializedName("Result")
    private ResultDao resultDao;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public void setResultDao(ResultDao resultDao) {
        this.resultDao = resultDao;
    }

    public WaitForApproveCounterModel getData() {
        return data;
    }

    public void setData(WaitForApproveCounterModel data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing
     * ResultWaitForApproveCounter; every count is a primitive int, so a key missing from the JSON
     * reads as 0 instead of null.
     */
    public class WaitForApproveCounterModel {
        @SerializedName("ExpenseWaitForApprove")
        private int expenseWaitForApprove;

        @SerializedName("LeaveWaitForApprove")
        private int leaveWaitForApprove;

        /**
         * This key and the later ones lack the Wait that the field names carry; Gson matches on
         * the annotation, so only the annotation value has to agree with the server key.
         */
        @SerializedName("RequestAttendanceForApprove")
        private int requestAttendanceWaitForApprove;

        @SerializedName("RequestOverTimeForApprove")
        private int requestOverTimeWaitForApprove;

        @SerializedName("RequestLeaveRejectForApprove")
        private int requestLeaveRejectWaitForApprove;

        @SerializedName("RequestJobForApprove")
        private int requestJobWaitForApprove;

        /**
         * RequestOvertimeRejectForApprove and RequestOverTimeForApprove differ in letter case as
         * well as in Reject, and JSON key matching is case-sensitive, so each must be spelled
         * exactly.
         */
        @SerializedName("RequestOvertimeRejectForApprove")
        private int requestOvertimeRejectWaitForApprove;

        @SerializedName("RequestDocumentForApprove")
        private int requestDocumentWaitForApprove;

        /**
         * Each setter overwrites one count with no range check, so negative values pass through.
         */
        public int getLeaveWaitForApprove() {
            return leaveWaitForApprove;
        }

        public void setLeaveWaitForApprove(int leaveWaitForApprove) {
            this.leaveWaitForApprove = leaveWaitForApprove;
        }

        public int getExpenseWaitForApprove() {
            return expenseWaitForApprove;
        }

        public void setExpenseWaitForApprove(int expenseWaitForApprove) {
            this.expenseWaitForApprove = expenseWaitForApprove;
        }

        public int getRequestAttendanceWaitForApprove() {
            return requestAttendanceWaitForApprove;
        }

        public void setRequestAttendanceWaitForApprove(int requestAttendanceWaitForApprove) {
            this.requestAttendanceWaitForApprove = requestAttendanceWaitForApprove;
        }

        public int getRequestOverTimeWaitForApprove() {
            return requestOverTimeWaitForApprove;
        }

        public void setRequestOverTimeWaitForApprove(int requestOverTimeWaitForApprove) {
            this.requestOverTimeWaitForApprove = requestOverTimeWaitForApprove;
        }

        public int getRequestLeaveRejectWaitForApprove() {
            return requestLeaveRejectWaitForApprove;
        }

        public void setRequestLeaveRejectWaitForApprove(int requestLeaveRejectWaitForApprove) {
            this.requestLeaveRejectWaitForApprove = requestLeaveRejectWaitForApprove;
        }

        public int getRequestJobWaitForApprove() {
            return requestJobWaitForApprove;
        }

        public void setRequestJobWaitForApprove(int requestJobWaitForApprove) {
            this.requestJobWaitForApprove = requestJobWaitForApprove;
        }

        public int getRequestOvertimeRejectWaitForApprove() {
            return requestOvertimeRejectWaitForApprove;
        }

        public void setRequestOvertimeRejectWaitForApprove(int requestOvertimeRejectWaitForApprove) {
            this.requestOvertimeRejectWaitForApprove = requestOvertimeRejectWaitForApprove;
        }

        public int getRequestDocumentWaitForApprove() {
            return requestDocumentWaitForApprove;
        }

        public void setRequestDocumentWaitForApprove(int requestDocumentWaitForApprove) {
            this.requestDocumentWaitForApprove = requestDocumentWaitForApprove;
        }
    }
}
