/*
 * Carries an update notice as two strings, free text and a mandatory-update value, and is
 * Serializable so it can be passed between components.
 */
package com.kj2100.xheducation.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateBean implements Serializable {
    private String updateContent;
    /**
     * Gson fills this field from the JSON key MandatoryUpdate. updateContent has no annotation, so
     * Gson maps it from its own field name.
     */
    @SerializedName("MandatoryUpdate")
    private String mandatoryUpdate;

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getMandatoryUpdate() {
        return mandatoryUpdate;
    }

    public void setMandatoryUpdate(String mandatoryUpdate) {
        this.mandatoryUpdate = mandatoryUpdate;
    }

    @Override
    public String toString() {
        return "UpdateBean{" +
                "updateContent='" + updateContent + '\'' +
                ", mandatoryUpdate='" + mandatoryUpdate + '\'' +
                '}';
    }
}
