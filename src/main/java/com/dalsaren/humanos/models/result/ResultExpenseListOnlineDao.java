/*
 * Gson target for a reply that lists Expense records under "Data" and then a second "Data" key,
 * next to the ResultDao status.
 */
package com.dalsaren.humanos.models.result;

import com.dalsaren.humanos.databases.Expense;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultExpenseListOnlineDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private ExpenseListDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public ExpenseListDataDao getData() {
        return data;
    }

    /**
     * A missing inner key leaves the list null, while an empty JSON array gives an empty list.
     */
    public static class ExpenseListDataDao {
        @SerializedName("Data")
        private List<Expense> expenses;

        public List<Expense> getExpenses() {
            return expenses;
        }
    }
}
