/*
 * Holds one key-value pair of strings, which Gson fills from the JSON fields EnvKey and EnvValue.
 * UserEnvironmentDao stores the pair with the key as the row's primary key, and the value may be
 * null.
 */
package com.dalsaren.humanos.databases;

import com.google.gson.annotations.SerializedName;

public class UserEnvironment {

    @SerializedName("EnvKey")
    private String envKey;
    @SerializedName("EnvValue")
    private String envValue;

    public UserEnvironment() {
    }

    public UserEnvironment(String envKey, String envValue) {
        this.envKey = envKey;
        this.envValue = envValue;
    }

    public String getEnvKey() {
        return envKey;
    }

    public void setEnvKey(String envKey) {
        this.envKey = envKey;
    }

    public String getEnvValue() {
        return envValue;
    }

    public void setEnvValue(String envValue) {
        this.envValue = envValue;
    }
}
