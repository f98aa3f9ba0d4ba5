/*
 * Gson-bound coverage entry that holds an "Id" string and an "IsLocal" flag.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CabXCoverageElement implements Serializable
{
    @SerializedName(value = "Id")
    public String id;
    @SerializedName(value = "IsLocal")
    public Boolean isLocal;

    public String getId()
    {
        return id;
    }

    /**
     * Boxed, so if "IsLocal" is absent from the JSON this returns null.
     */
    public Boolean isLocal()
    {
        return isLocal;
    }


}
