// Stand-in for the Google Play services host (com.google.android.gms): BitmapDescriptorFactory's host side (IBitmapDescriptorFactoryDelegate).
package stubs.gms;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import java.io.IOException;
import java.io.InputStream;

/** Marker icons: each BitmapDescriptorFactory call returns a wrapped {@link Icon} that markers then carry. */
final class Icons extends HostBinder {
    /** A marker icon: a bitmap, an app resource / asset / file, or the default pin (with a hue). */
    static final class Icon {
        final String kind;
        final Object source;
        private Bitmap bitmap;

        Icon(String kind, Object source, Bitmap bitmap) {
            this.kind = kind;
            this.source = source;
            this.bitmap = bitmap;
        }

        /** The icon's pixels, or null for the default pin (the map draws that itself). */
        Bitmap bitmap(Context context) {
            if (bitmap == null && !kind.startsWith("default")) {
                bitmap = load(context);
            }
            return bitmap;
        }

        private Bitmap load(Context context) {
            switch (kind) {
                case "resource":
                    // Any drawable, vector ones included, is drawn into a bitmap at its intrinsic
                    // size, so a resource that is not a bitmap still gives an icon here, unlike
                    // the Maps SDK, which fails to decode it.
                    Drawable drawable = context.getResources().getDrawable((Integer) source, context.getTheme());
                    Bitmap drawn = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()),
                            Bitmap.Config.ARGB_8888);
                    drawable.setBounds(0, 0, drawn.getWidth(), drawn.getHeight());
                    drawable.draw(new Canvas(drawn));
                    return drawn;
                case "asset":
                    try (InputStream in = context.getAssets().open((String) source)) {
                        return BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        throw new IllegalArgumentException("no asset " + source, e);
                    }
                case "file":
                    return BitmapFactory.decodeFile(context.getFileStreamPath((String) source).getPath());
                default:
                    return BitmapFactory.decodeFile((String) source);
            }
        }

        String describe(Context context) {
            switch (kind) {
                case "bitmap":
                    return "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight();
                case "resource":
                    try {
                        return "resource " + context.getResources().getResourceEntryName((Integer) source);
                    } catch (Resources.NotFoundException e) {
                        return "resource " + source;
                    }
                case "default-hue":
                    return "default pin, hue " + source;
                case "default":
                    return "default pin";
                default:
                    return kind + " " + source;
            }
        }
    }

    Icons() {
        super("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }

    @Override
    void call(int code, Parcel in, Parcel out) {
        Icon icon;
        switch (code) {
            case 1:
                icon = new Icon("resource", in.readInt(), null);
                break;
            case 2:
                icon = new Icon("asset", in.readString(), null);
                break;
            case 3:
                icon = new Icon("file", in.readString(), null);
                break;
            case 4:
                icon = new Icon("default", null, null);
                break;
            case 5:
                icon = new Icon("default-hue", in.readFloat(), null);
                break;
            case 6:
                Bitmap bitmap = readParcelable(in, Bitmap.CREATOR);
                icon = new Icon("bitmap", null, bitmap);
                break;
            case 7:
                icon = new Icon("path", in.readString(), null);
                break;
            default:
                throw unknown(code);
        }
        out.writeStrongBinder(wrap(icon));
    }
}
