/*
 * Holds a favourite's category, id and title from JSON and produces a display name for it. For
 * Home and Work, getName returns localized strings fetched through the global application
 * instance. For any other category, or a null one, it returns the title.
 */
package com.ralvirex.premiumapp3.feeddata;

import android.app.Application;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public class Favourite implements Serializable {

    @SerializedName(value = "FavouriteCategoryType")
    public FavouriteAddress.Category category;

    @SerializedName(value = "FavouriteId")
    public Long favouriteId;

    @SerializedName(value = "Title")
    public String title;

    public FavouriteAddress.Category getCategory() {
        return category;
    }

    public Long getFavouriteId() {
        return favouriteId;
    }

    public String getName()
    {
        String value;
        Application application;
        if (category == null)
        {
            return title;
        }
        switch (category)
        {
            case Home:
                application=ApplicationInstance.instance;
                // Kotlin's checkNotNull throws if ApplicationInstance.instance is still null, so
                // naming a Home or Work favourite requires the application to be set up first.
                Intrinsics.checkNotNull(application);
                value=application.getString(R.string.favourite_home);
                break;
            case Work:
                application=ApplicationInstance.instance;
                Intrinsics.checkNotNull(application);
                value=application.getString(R.string.favourite_work);
                break;
            default:
                value=title;
                break;
        }
        return value;
    }
}
