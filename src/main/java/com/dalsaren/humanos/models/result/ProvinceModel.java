/*
 * Gson model for a province with a code and two name strings read from ProvinceCode, ProvinceName
 * and ProvinceEName. It implements Serializable, and because all three fields are Strings, Java
 * serialization works without further changes.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProvinceModel implements Serializable {
    @SerializedName("ProvinceCode")
    private String provinceCode;

    @SerializedName("ProvinceName")
    private String provinceName;

    @SerializedName("ProvinceEName")
    private String provinceEName;

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceEName() {
        return provinceEName;
    }
}
