/*
 * A cart line of name, quantity and unit price that can travel in a Parcel; total sums quantity
 * times price over a list, and CardInfoListener sends that sum as the 3-D Secure amount.
 */
package sdk.payments.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CartItem implements Parcelable {

    public final String name;
    public final int quantity;
    public final double price;

    public CartItem(final String name, final int quantity, final double price) {
        this.name = name;
        this.quantity = quantity;
        this.price = price;
    }

    /**
     * Fields are read in the same order writeToParcel writes them; changing one order without the
     * other mixes up the values.
     */
    protected CartItem(final Parcel in) {
        name = in.readString();
        quantity = in.readInt();
        price = in.readDouble();
    }

    public double getAmount() {
        // e.g. 3 items at 2.5 give 7.5.
        return quantity * price;
    }

    public static double total(final List<CartItem> items) {
        double total = 0;
        // A null list totals 0.
        if (items != null) {
            for (final CartItem item : items) {
                total += item.getAmount();
            }
        }
        return total;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(name);
        dest.writeInt(quantity);
        dest.writeDouble(price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CartItem> CREATOR = new Creator<CartItem>() {
        @Override
        public CartItem createFromParcel(final Parcel in) {
            return new CartItem(in);
        }

        @Override
        public CartItem[] newArray(final int size) {
            return new CartItem[size];
        }
    };
}
