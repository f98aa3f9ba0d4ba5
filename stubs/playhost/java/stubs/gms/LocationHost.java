// Stand-in for the Google Play services host (com.google.android.gms): the fused location provider service (IGoogleLocationManagerService).
package stubs.gms;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.os.SystemClock;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gives the app the device location that the start command or a test sets ({@link PlayHost#setLocation}), as the
 * last location and as updates to every registered LocationCallback / LocationListener.
 */
final class LocationHost extends HostBinder {
    static final String ACTION = "com.google.android.location.internal.GoogleLocationManagerService.START";

    private static final int SET_MOCK_MODE = 12;
    private static final int SET_MOCK_LOCATION = 13;
    private static final int GET_LAST_LOCATION = 21;
    private static final int UPDATE_LOCATION_REQUEST = 59;
    private static final int FLUSH_LOCATIONS = 67;
    private static final int OP_REQUEST = 1;
    private static final int OP_REMOVE = 2;

    private static final String LOCATION_CALLBACK = "com.google.android.gms.location.ILocationCallback";
    private static final String LOCATION_LISTENER = "com.google.android.gms.location.ILocationListener";
    private static final String FUSED_CALLBACK = "com.google.android.gms.location.internal.IFusedLocationProviderCallback";

    /** One requestLocationUpdates: the client's callback binder (LocationCallback) or listener binder (LocationListener). */
    private static final class Registration {
        final IBinder callback;
        final IBinder listener;
        final LocationRequest request;

        Registration(IBinder callback, IBinder listener, LocationRequest request) {
            this.callback = callback;
            this.listener = listener;
            this.request = request;
        }
    }

    private Context context;
    private final List<Registration> registrations = new ArrayList<>();
    private double[] latLng;

    LocationHost(Context context) {
        super("com.google.android.gms.location.internal.IGoogleLocationManagerService");
        this.context = context;
    }

    /** A new test or start: the app's context, no requests, no location. */
    synchronized void reset(Context app) {
        context = app;
        registrations.clear();
        latLng = null;
    }

    synchronized void setLocation(double[] at) {
        latLng = at;
        if (at != null) {
            // Each registration gets the location at once, whatever its interval or priority, and
            // stays registered; the real fused provider paces updates by the request and ends them
            // after the requested count.
            for (Registration r : new ArrayList<>(registrations)) {
                deliver(r);
            }
        }
    }

    synchronized Location location() {
        if (latLng == null) {
            return null;
        }
        Location location = new Location("fused");
        location.setLatitude(latLng[0]);
        location.setLongitude(latLng[1]);
        // Accuracy is fixed at 5 m and the time is stamped on each call, whereas the real fused
        // provider reports the accuracy and time of the actual fix.
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    synchronized List<LocationRequest> requests() {
        List<LocationRequest> list = new ArrayList<>();
        for (Registration r : registrations) {
            list.add(r.request);
        }
        return Collections.unmodifiableList(list);
    }

    @Override
    void call(int code, Parcel in, Parcel out) {
        switch (code) {
            case SET_MOCK_MODE:
                // The mode argument is ignored and only the permission is checked; the real
                // provider switches mock mode on or off.
                checkPermission();
                break;
            case SET_MOCK_LOCATION:
                // The mock location is taken even if mock mode was never turned on, unlike the
                // real provider, which needs mock mode set first.
                checkPermission();
                Location mock = readParcelable(in, Location.CREATOR);
                setLocation(mock == null ? null : new double[] {mock.getLatitude(), mock.getLongitude()});
                break;
            case GET_LAST_LOCATION:
                checkPermission();
                writeParcelable(out, location());
                break;
            case UPDATE_LOCATION_REQUEST:
                update(in);
                break;
            case FLUSH_LOCATIONS:
                // Flush only reports success here and delivers no held locations.
                reportStatus(in.readStrongBinder());
                break;
            default:
                throw unknown(code);
        }
    }

    /** LocationRequestUpdateData: 1 op, 2 LocationRequestInternal (1 LocationRequest), 3 listener, 4 PendingIntent, 5 callback, 6 status callback. */
    private void update(Parcel in) {
        if (in.readInt() == 0) {
            throw new IllegalArgumentException("no LocationRequestUpdateData");
        }
        int end = SafeParcelReader.validateObjectHeader(in);
        int op = 0;
        LocationRequest request = null;
        IBinder listener = null;
        IBinder callback = null;
        IBinder status = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    op = SafeParcelReader.readInt(in, header);
                    break;
                case 2:
                    request = requestOf(in, header);
                    break;
                case 3:
                    listener = SafeParcelReader.readIBinder(in, header);
                    break;
                case 5:
                    callback = SafeParcelReader.readIBinder(in, header);
                    break;
                case 6:
                    status = SafeParcelReader.readIBinder(in, header);
                    break;
                default:
                    // The PendingIntent field is skipped, so PendingIntent registrations never
                    // receive updates in this stub.
                    SafeParcelReader.skipUnknownField(in, header);
            }
        }
        in.setDataPosition(end);
        if (op == OP_REQUEST) {
            checkPermission();
        }
        Registration added = null;
        synchronized (this) {
            IBinder key = callback != null ? callback : listener;
            registrations.removeIf(r -> r.callback == key || r.listener == key);
            if (op == OP_REQUEST) {
                added = new Registration(callback, listener, request);
                registrations.add(added);
            } else if (op != OP_REMOVE) {
                throw new IllegalArgumentException("LocationRequestUpdateData op " + op);
            }
        }
        reportStatus(status);
        if (added != null) {
            synchronized (this) {
                if (latLng != null) {
                    deliver(added);
                }
            }
        }
    }

    private static LocationRequest requestOf(Parcel in, int header) {
        int size = SafeParcelReader.readSize(in, header);
        int start = in.dataPosition();
        LocationRequest request = null;
        int end = SafeParcelReader.validateObjectHeader(in);
        while (in.dataPosition() < end) {
            int field = SafeParcelReader.readHeader(in);
            if (SafeParcelReader.getFieldId(field) == 1) {
                request = SafeParcelReader.createParcelable(in, field, LocationRequest.CREATOR);
            } else {
                SafeParcelReader.skipUnknownField(in, field);
            }
        }
        in.setDataPosition(start + size);
        return request;
    }

    /** IFusedLocationProviderCallback.onFusedLocationProviderResult(FusedLocationProviderResult{1: Status}). */
    private static void reportStatus(IBinder status) {
        if (status == null) {
            return;
        }
        callClient(status, FUSED_CALLBACK, 1, true, p -> {
            p.writeInt(1);
            int header = SafeParcelWriter.beginObjectHeader(p);
            SafeParcelWriter.writeParcelable(p, 1, Status.RESULT_SUCCESS, 0, false);
            SafeParcelWriter.finishObjectHeader(p, header);
        });
    }

    private void deliver(Registration r) {
        Location location = location();
        if (r.callback != null) {
            LocationResult result = LocationResult.create(Collections.singletonList(location));
            callClient(r.callback, LOCATION_CALLBACK, 1, true, p -> writeParcelable(p, result));
        } else if (r.listener != null) {
            callClient(r.listener, LOCATION_LISTENER, 1, true, p -> writeParcelable(p, location));
        }
    }

    private void checkPermission() {
        if (context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED
                && context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission to perform any location operations.");
        }
    }
}
