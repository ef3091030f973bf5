/*
 * Gson target for a reply shaped {"Result": …, "Data": {"Data": [contacts]}}, so the contact list
 * sits two levels down, inside ContactAllDataDao.
 */
package com.dalsaren.humanos.models.result;

import com.dalsaren.humanos.databases.ContactDetail;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultContactAllDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private ContactAllDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public ContactAllDataDao getData() {
        return data;
    }

    /**
     * The ContactDetail list is null, not empty, when the inner "Data" key is absent; an empty
     * JSON array gives an empty list.
     */
    public static class ContactAllDataDao {
        @SerializedName("Data")
        private List<ContactDetail> contactDetailList;

        public List<ContactDetail> getContactDetailList() {
            return contactDetailList;
        }
    }
}
