/*
 * Gson model for a map report response: ResultDao under Result, and under Data a nested object
 * whose own Data key holds the list of MapReportItemDao. Reading the items takes two steps,
 * getData().getMapReportItems(), and each step returns null when its key is missing.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MapReportDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private MapReportDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public MapReportDataDao getData() {
        return data;
    }

    public static class MapReportDataDao {
        /**
         * This is the same key "Data" as the outer field, one level deeper.
         */
        @SerializedName("Data")
        private List<MapReportItemDao> mapReportItems;

        public List<MapReportItemDao> getMapReportItems() {
            return mapReportItems;
        }
    }
}
