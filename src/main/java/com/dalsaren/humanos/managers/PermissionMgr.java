/*
 * Answers per-feature view and edit checks from a permission string in the logged-in profile. Each
 * enumPermission selects one character of that string: 'R' grants viewing and 'W' grants editing.
 * When the UseMobilePermission environment flag is off or absent, every check passes. The profile
 * is loaded on first use and cached in a static field until clearContact is called.
 */
package com.dalsaren.humanos.managers;

import com.dalsaren.humanos.constants.enumPermission;
import com.dalsaren.humanos.databases.Contact;

public class PermissionMgr {

    /**
     * Cached profile shared by all three checks. Call clearContact whenever the stored profile may
     * have changed.
     */
    private static Contact _contact;

    public static void clearContact() {
        _contact = null;
    }

    /**
     * Only 'R' counts here, so a 'W' entry answers false; isVisibleOrWritable accepts either.
     */
    public static boolean isVisible(enumPermission permission) {

        if (!DBUtils.getBoolEnvironment("UseMobilePermission", false)) {
            return true;
        }

        try {
            if (_contact == null) {
                _contact = DBUtils.loadProfile();
            }

            char value = _contact.getMobilePermission().charAt(permission.getCharIndex());

            if (value == 'R') {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any failure denies access, such as a null profile, a null permission string or an
            // index past the string's end.
            return false;
        }
    }

    public static boolean isWritable(enumPermission permission) {
        if (!DBUtils.getBoolEnvironment("UseMobilePermission", false)) {
            return true;
        }

        try {
            if (_contact == null) {
                _contact = DBUtils.loadProfile();
            }

            char value = _contact.getMobilePermission().charAt(permission.getCharIndex());

            if (value == 'W') {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isVisibleOrWritable(enumPermission permission) {
        if (!DBUtils.getBoolEnvironment("UseMobilePermission", false)) {
            return true;
        }

        try {
            if (_contact == null) {
                _contact = DBUtils.loadProfile();
            }
            char value = _contact.getMobilePermission().charAt(permission.getCharIndex());

            if (value == 'R' || value == 'W') {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
