/*
 * Gson target for a reply listing ProvinceModel entries as {"Data": {"Data": [provinces]}}, next
 * to the ResultDao status.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultProvince {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private ProvinceListDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public ProvinceListDataDao getData() {
        return data;
    }

    /**
     * The list is null when the inner key is absent and empty for an empty JSON array.
     */
    public static class ProvinceListDataDao {
        @SerializedName("Data")
        private List<ProvinceModel> provinceList;

        public List<ProvinceModel> getProvinceList() {
            return provinceList;
        }
    }
}
