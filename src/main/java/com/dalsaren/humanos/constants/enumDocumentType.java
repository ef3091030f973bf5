/*
 * Document type codes with English and Thai labels. getList turns some of them into key-value
 * pairs labelled in the current locale.
 */
package com.dalsaren.humanos.constants;

import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.KeyValuePair;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public enum enumDocumentType {
    @SerializedName("0")
    NA(0, "NA", "NA"),
    @SerializedName("1")
    CertificateTH(1, "Certificate (Thai)", "หนังสือรับรอง (ภาษาไทย)"),
    @SerializedName("2")
    CertificateEN(2, "Certificate (English)", "หนังสือรับรอง (ภาษาอังกฤษ)"),
    @SerializedName("3")
    VisaCertificate(3, "Certificate for visa", "หนังสือรับรองเพื่อขอวีซ่า"),
    @SerializedName("4")
    EmploymentCertificate(4, "Employment certificate", "หนังสือรับรองการทำงาน"),
    @SerializedName("5")
    WorkCertificate(5, "Work certificate", "หนังสือรับรองการผ่านงาน"),
    @SerializedName("6")
    SalaryCertificate(6, "Salary certificate", "หนังสือรับรองเงินเดือน");

    private int value;
    private String nameEn;
    private String nameTh;

    enumDocumentType(int value, String nameEn, String nameTh) {
        this.value = value;
        this.nameEn = nameEn;
        this.nameTh = nameTh;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        // The label is picked on each call by Utils.isThaiCurrentLocale().
        return Utils.isThaiCurrentLocale() ? nameTh : nameEn;
    }

    public static List<KeyValuePair> getList() {
        List<KeyValuePair> list = new ArrayList<>();
        for (enumDocumentType item : values()) {
            // Keeps only values 3 and up, so NA, CertificateTH and CertificateEN are left out. The
            // result is four pairs with keys "3" to "6" in declaration order, which depends on the
            // numbers rising in declaration order from VisaCertificate onward.
            if (item.value >= VisaCertificate.value) {
                list.add(new KeyValuePair(String.valueOf(item.value), item.getName()));
            }
        }
        return list;
    }
}
