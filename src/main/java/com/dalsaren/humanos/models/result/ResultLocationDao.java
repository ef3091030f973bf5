/*
 * Gson target for a reply carrying one MasLocation nested as {"Data": {"Data": location}}, with
 * the ResultDao status under "Result".
 */
package com.dalsaren.humanos.models.result;

import com.dalsaren.humanos.databases.MasLocation;
import com.google.gson.annotations.SerializedName;

public class ResultLocationDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private LocationDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public LocationDataDao getData() {
        return data;
    }

    /**
     * getLocation returns null if the inner key is missing.
     */
    public static class LocationDataDao {
        @SerializedName("Data")
        private MasLocation location;

        public MasLocation getLocation() {
            return location;
        }
    }
}
