/*
 * Gson target for a reply holding one Expense, nested as {"Result": …, "Data": {"Data": expense}},
 * with the status in ResultDao.
 */
package com.dalsaren.humanos.models.result;

import com.dalsaren.humanos.databases.Expense;
import com.google.gson.annotations.SerializedName;

public class ResultExpenseItemOnlineDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private ExpenseDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public ExpenseDataDao getData() {
        return data;
    }

    /**
     * getExpense returns null when the inner key is missing, even if the outer "Data" key was
     * present.
     */
    public static class ExpenseDataDao {
        @SerializedName("Data")
        private Expense expense;

        public Expense getExpense() {
            return expense;
        }
    }
}
