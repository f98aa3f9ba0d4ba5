package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.GetSnapToRoadResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import static app.config.web.ServiceUrls.SNAP_TO_ROAD_URL;

/**
 * Snap To Road request. The response's "snappedPoints" array fills payload, and the booking ID and
 * path travel with the result through parameters.
 */
public class GetRouteSnapToRoad extends BaseClass {

    public static class MetaData {
        private static final String PATH = "path";
        private static final String INTERPOLATE = "interpolate";
        private static final String GOOGLE_KEY = "key";
        public static final String PARAM_RADIUS = "radius";

        public static final String PARAM_PATH = "path";
        public static final String PARAM_BOOKING_ID = "bookingID";

        private MetaData() {}
    }

    public GetRouteSnapToRoad() { }

    @SerializedName("snappedPoints")
    public List<GetSnapToRoadResult> payload;

    /**
     * Checks to see if there are any points returned in the Snap To Road
     * request, and if so returns true, else returns false
     */
    @Override
    public boolean isSuccess() {
        // See if the service returned any points
        return ((payload != null) && !payload.isEmpty());
    }

    /**
     * This will return the booking ID associated with this Snap To Road request.
     *
     * @return  is booking ID associated with this request
     */
    public int getBookingId() {
        return parameters.getInt(MetaData.PARAM_BOOKING_ID);
    }

    /**
     * This will return the list of points that were sent to the server.
     *
     * @return list of points that the request was snapped on to
     */
    public ArrayList<LatLng> getPath() {
        return parameters.getParcelableArrayList(MetaData.PARAM_PATH);
    }

    /**
     * The general form is "<latitude>,<longitude>" with multiple locations separated by the pipe
     * character, |.
     *
     * @param   path        List of latlng points to pass to GetRouteSnapToRoad
     *
     * @return              A string, prepared for the task
     */
    private static String getSerialisedPath(List<LatLng> path) {
        // Points are joined as "lat,lng" with '|' between them. For example (51.5, -0.1) and
        // (51.6, -0.2) give "51.5,-0.1|51.6,-0.2", and an empty list gives an empty string.
        final StringBuilder builder = new StringBuilder();
        // The flag puts a pipe only between entries, so there is no leading or trailing separator.
        boolean first = true;
        for (LatLng location : path) {
            if (!first) {
                builder.append('|');
            }
            builder.append(location.latitude).append(',').append(location.longitude);
            first = false;
        }
        return builder.toString();
    }

    public static AsyncTask<Void, Void, Tasks.Result<GetRouteSnapToRoad>> perform(int bookingId, ArrayList<LatLng> path, String googleKey) {
        /**
         * Build up the request query, added to the request via .setQuery
         */
        final Bundle query = new Bundle();
        // The query values go into the GET request; the parameters bundle below holds only what is
        // handed back to the caller.
        query.putString(MetaData.PATH, getSerialisedPath(path));
        query.putBoolean(MetaData.INTERPOLATE, true);
        query.putInt(MetaData.PARAM_RADIUS, 50);
        // A null or empty key is left out of the query rather than sent with an empty value.
        if (googleKey != null && googleKey.length() > 0) {
            query.putString(MetaData.GOOGLE_KEY, googleKey);
        }

        /**
         * Parameters persist on this object and are available to the caller when the result
         * is returned (e.g. through an event).
         */
        final Bundle parameters = new Bundle();
        // The path is kept so that getPath can return the points that were sent alongside the
        // snapped result.
        parameters.putParcelableArrayList(MetaData.PARAM_PATH, path);
        parameters.putInt(MetaData.PARAM_BOOKING_ID, bookingId);

        // Retry is switched off here, while the other requests in this package leave the builder's
        // default.
        return new Tasks.Builder<>(GetRouteSnapToRoad.class)
                .setMethod(Tasks.Method.GET)
                .setUrl(SNAP_TO_ROAD_URL)
                .setQuery(query)
                .setParameters(parameters)
                .setRetry(false)
                .execute();
    }

}
