package com.ralvirex.premiumapp3.feeddata;

import e.f.d.z.b;

import java.util.ArrayList;
import java.util.List;

public class AppPreferencesResult extends BaseResult
{

    @b("Content")
    public Content content;

    public static class Content
    {

        @b("Preferences")
        public List<Preference> preferences = new ArrayList<> ();

        @b("LastModified")
        public String lastModified;

        @b("ExpiryTimeInSeconds")
        public Integer preferencesExpiryTimeInSeconds;

    }
}
