/*
 * Snaps a series of GPS points onto roads through a roads service queried by GET. perform turns
 * the path into a pipe-separated query value, with interpolation on and a fixed radius. It keeps
 * the raw path, heading and callsign in a parameters bundle so that a reply can be tied back to
 * the vehicle and bearing it was asked for. Success needs at least one snapped point.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.GetSnapToRoadResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;

import java.util.ArrayList;
import java.util.List;

public class GetPointSnapToRoad extends BaseClass {

    public static class MetaData{
        /**
         * The public PARAM_ keys name entries in the local parameters bundle, and PARAM_RADIUS is
         * also used as a query name. PATH and PARAM_PATH share the text "path" but go to different
         * bundles.
         */
        public static final String PARAM_PATH = "path";
        public static final String PARAM_RADIUS = "radius";
        public static final String PARAM_HEADING = "heading";

        private static final String GOOGLE_KEY = "key";
        private static final String PATH = "path";
        private static final String PARAM_CALLSIGN = "callsign";
        private static final String INTERPOLATE = "interpolate";

        private MetaData() {
            // Only static members in the class
        }
    }

    @SerializedName("snappedPoints")
    public List<GetSnapToRoadResult> payload;

    /**
     * Joins the points as "lat,lng" pairs separated by '|', so (51.5,-0.1) followed by (51.6,-0.2)
     * gives "51.5,-0.1|51.6,-0.2". Doubles are appended in Java's default text form rather than
     * with a fixed number of decimals, and an empty path gives "".
     */
    private static String getSerialisedPath(List<LatLng> path) {
        // Make sure we convert the Lat Lon into the correct format (string separated with '|')
        StringBuilder pathBuilder = new StringBuilder();
        // This flag puts a pipe before every point except the first, so the string has no leading
        // or trailing separator.
        boolean firstPoint = true;
        for (LatLng p : path) {
            if (!firstPoint) {
                pathBuilder.append('|');
            } else {
                firstPoint = false;
            }
            pathBuilder.append(p.latitude);
            pathBuilder.append(',');
            pathBuilder.append(p.longitude);
        }
        return pathBuilder.toString();
    }

    public static AsyncTask<Void, Void, Tasks.Result<GetPointSnapToRoad>> perform(ArrayList<LatLng> path, float heading, String callsign, final String googleApiKey)
    {
        Bundle query = new Bundle();
        query.putString(MetaData.PATH, GetPointSnapToRoad.getSerialisedPath(path));
        query.putBoolean(MetaData.INTERPOLATE, true);
        // The snap radius is fixed at 50 and sent under the "radius" name.
        query.putInt(MetaData.PARAM_RADIUS, 50);
        if (googleApiKey != null && googleApiKey.length() > 0) {
            query.putString(MetaData.GOOGLE_KEY, googleApiKey);
        }

        Bundle parameters = new Bundle();
        // The unserialised path is kept here for getPath, next to the heading and callsign that
        // are never sent to the service.
        parameters.putParcelableArrayList(MetaData.PARAM_PATH, path);
        parameters.putFloat(MetaData.PARAM_HEADING, heading);
        parameters.putString(MetaData.PARAM_CALLSIGN, callsign);

        return new Tasks.Builder<>(GetPointSnapToRoad.class)
                .setMethod(Tasks.Method.GET)
                .setUrl(ServiceUrls.GET_POINT_SNAP_TO_ROAD)
                .setQuery(query)
                .setParameters(parameters)
                .setRetry(false)
                .execute();
    }

    public String getCallSign() {
        return parameters.getString(MetaData.PARAM_CALLSIGN);
    }

    public float getHeading()
    {
        return parameters.getFloat(MetaData.PARAM_HEADING);
    }

    public ArrayList<LatLng> getPath()
    {
        return parameters.getParcelableArrayList(MetaData.PARAM_PATH);
    }

    @Override
    public boolean isSuccess() {
        return payload != null && !payload.isEmpty();
    }
}
