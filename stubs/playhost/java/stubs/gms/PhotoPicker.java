// Stand-in for the device's photo picker (the Google Photos / Documents app that answers ACTION_GET_CONTENT for image/*).
package stubs.gms;

import android.content.Intent;
import android.net.Uri;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;

/** The user picks a photo: a PNG portrait in the app's cache folder, returned as the result's data URI. */
final class PhotoPicker {

    private PhotoPicker() {
    }

    static boolean isPicker(Intent started) {
        return Intent.ACTION_GET_CONTENT.equals(started.getAction()) && started.getType() != null && started.getType().startsWith("image/");
    }

    static Intent pick() {
        BufferedImage photo = new BufferedImage(320, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = photo.createGraphics();
        g.setColor(new Color(0x90CAF9));
        g.fillRect(0, 0, 320, 400);
        g.setColor(new Color(0x5D4037));
        g.fillOval(100, 80, 120, 150);
        g.fillRoundRect(50, 260, 220, 200, 80, 80);
        g.dispose();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked-photo.png");
        try {
            ImageIO.write(photo, "png", file);
        } catch (IOException e) {
            throw new IllegalStateException("the picked photo could not be written", e);
        }
        return new Intent().setData(Uri.fromFile(file));
    }
}
