/*
 * Uploads a passenger Bitmap and reports whether the server accepted it. perform passes the Bitmap
 * itself as the body and also puts it under the bitmap key in a Bundle given to setParameters;
 * getBitmap reads that same key from the inherited parameters.
 */
package com.ralvirex.premiumapp3.feed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.SaveProfileResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import static app.config.web.ServiceUrls.UPLOAD_PASSENGER_IMAGE_URL;

public class UploadPassengerImage extends BaseClass {

    public static class MetaData {
        private static final String BITMAP = "bitmap";

        private MetaData() {}
    }

    @SerializedName("UploadPassengerImageResult")
    public SaveProfileResult payload;

    @Override
    public boolean isSuccess() {
        // A missing payload counts as failure rather than throwing.
        return (payload != null) && payload.content;
    }

    public Bitmap getBitmap() {
        return parameters.getParcelable(MetaData.BITMAP);
    }

    public static AsyncTask<Void, Void, Tasks.Result<UploadPassengerImage>> perform(Bitmap image) {
        final Bundle parameters = new Bundle();
        parameters.putParcelable(MetaData.BITMAP, image);

        return new Tasks.Builder<>(UploadPassengerImage.class)
                .setUrl(UPLOAD_PASSENGER_IMAGE_URL)
                .setParameters(parameters)
                .setBody(image)
                .execute();
    }
}
