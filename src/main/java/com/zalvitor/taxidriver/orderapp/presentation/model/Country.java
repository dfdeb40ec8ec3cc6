/*
 * Serializable country record holding a name, a name resource key, a display name and a dial code.
 * Countries sort by name with the default locale's Collator. getLocalizedName resolves an
 * "@string" reference through Android resources and falls back to the display name when the lookup
 * fails.
 */
package com.zalvitor.taxidriver.orderapp.presentation.model;

import android.content.Context;
import android.content.res.Resources;

import java.io.Serializable;
import java.text.Collator;

public class Country implements Comparable<Country>, Serializable {

    private String name;
    private String nameResource;
    private String displayName;
    private String dialCode;

    @Override
    public int compareTo(Country c) {
        return Collator.getInstance().compare(getName(), c.getName());
    }

    public String getName() {
        return name;
    }

    public String getNameResource() { return nameResource; }

    public String getDisplayName() {
        return displayName;
    }

    public String getDialCode() {
        // The dial code is stored without the plus sign, which is prepended on read, e.g. "44"
        // becomes "+44".
        return "+"+dialCode;
    }

    public String getLocalizedName(Context context) {
        String name = getNameResource();
        if(name.startsWith("@string")) {
            try {
                Resources res = context.getResources();
                int id = res.getIdentifier(name, "string", context.getPackageName());
                return context.getString(id);
            } catch(Resources.NotFoundException e) {
                return getDisplayName();
            }
        } else {
            // Here name is the local copy of nameResource, so a value without the "@string" prefix
            // is returned unchanged.
            return name;
        }

    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setNameResource(String name) { this.nameResource = name; }

    public void setName(String name) {
        this.name = name;
    }

    public void setDialCode(String dialCode) {
        this.dialCode = dialCode;
    }

}
