/*
 * Mutable holder for the three values of a 3-D Secure step, filled by Gson from the response keys
 * or through the setters. equals and hashCode use the same three fields, so an instance kept in a
 * hash-based collection must not be changed through the setters afterwards.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class ThreeDSecureResult implements Serializable {

    @SerializedName("AcsUrl")
    private String acsUrl;
    @SerializedName("PaReq")
    private String paReq;
    /**
     * Gson fills this only from the key spelled "ThreeDSecurePostPge" exactly, while the field and
     * accessor names use "Page".
     */
    @SerializedName("ThreeDSecurePostPge")
    private String threeDSecurePostPage;

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ThreeDSecureResult that = (ThreeDSecureResult) o;
        return Objects.equals(paReq, that.paReq) &&
                Objects.equals(acsUrl, that.acsUrl) &&
                Objects.equals(threeDSecurePostPage, that.threeDSecurePostPage);
    }

    public String getAcsUrl() {
        return acsUrl;
    }

    public String getPaReq() {
        return paReq;
    }

    public String getThreeDSecurePostPage() {
        return threeDSecurePostPage;
    }

    @Override
    public int hashCode() {
        return Objects.hash(paReq, acsUrl, threeDSecurePostPage);
    }

    public void setAcsUrl(String acsUrl) {
        this.acsUrl = acsUrl;
    }

    public void setPaReq(String paReq) {
        this.paReq = paReq;
    }

    public void setThreeDSecurePostPage(String threeDSecurePostPage) {
        this.threeDSecurePostPage = threeDSecurePostPage;
    }
}
