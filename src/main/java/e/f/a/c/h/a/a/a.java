/*
 * Rebuilds a UserAddress from a Parcel by reading tagged fields up to the end position given by
 * Q1. Each field starts with a header int whose low 16 bits name the field: ids 2 to 13, 15 and 16
 * are strings, 14 is a boolean, and any other id, including 1, is skipped with D1. Fields may
 * arrive in any order, and any field that is absent keeps its null or false default.
 */
package e.f.a.c.h.a.a;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.identity.intents.model.UserAddress;

import m.e0.b;

public final class a implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end bounds the loop, so reading stops once dataPosition reaches it.
        int end = b.Q1(parcel);
        String field16 = null;
        String field15 = null;
        String field13 = null;
        String field12 = null;
        String field11 = null;
        String field10 = null;
        String field9 = null;
        String field8 = null;
        String field7 = null;
        String field6 = null;
        String field5 = null;
        String field4 = null;
        String field3 = null;
        boolean field14 = false;
        String field2 = null;
        while (parcel.dataPosition() < end) {
            // The whole header is passed to each reader call, not just the id extracted from it.
            int readInt = parcel.readInt();
            // The low 16 bits hold the field id
            switch (0xffff & readInt) {
                case 2:
                    // If an id appears twice, the later value overwrites the earlier one.
                    field2 = b.V(parcel, readInt);
                    break;
                case 3:
                    field3 = b.V(parcel, readInt);
                    break;
                case 4:
                    field4 = b.V(parcel, readInt);
                    break;
                case 5:
                    field5 = b.V(parcel, readInt);
                    break;
                case 6:
                    field6 = b.V(parcel, readInt);
                    break;
                case 7:
                    field7 = b.V(parcel, readInt);
                    break;
                case 8:
                    field8 = b.V(parcel, readInt);
                    break;
                case 9:
                    field9 = b.V(parcel, readInt);
                    break;
                case 10:
                    field10 = b.V(parcel, readInt);
                    break;
                case 11:
                    field11 = b.V(parcel, readInt);
                    break;
                case 12:
                    field12 = b.V(parcel, readInt);
                    break;
                case 13:
                    field13 = b.V(parcel, readInt);
                    break;
                case 14:
                    field14 = b.m1(parcel, readInt);
                    break;
                case 15:
                    field15 = b.V(parcel, readInt);
                    break;
                case 16:
                    field16 = b.V(parcel, readInt);
                    break;
                default:
                    b.D1(parcel, readInt);
                    break;
            }
        }
        b.k0(parcel, end);
        // Constructor arguments follow field ids 2 through 16 in order, so the boolean from id 14
        // is the thirteenth argument.
        return new UserAddress(field2, field3, field4, field5, field6, field7, field8, field9, field10, field11, field12, field13, field14, field15, field16);
    }

    @Override
    public final Object[] newArray(int i) {
        // Creates the typed array that Parcelable.Creator requires, with every slot null.
        return new UserAddress[i];
    }
}
