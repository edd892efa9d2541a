// Stands in for the chat SDK's library (io.rong.common.ParcelUtils): null-safe Parcel reads and writes.
package io.rong.common;

import android.os.Parcel;

public class ParcelUtils {
    /** A string is written as a presence flag (1 or 0) followed by the value. */
    public static void writeToParcel(Parcel out, String value) {
        if (value == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeString(value);
        }
    }

    public static void writeToParcel(Parcel out, int value) {
        out.writeInt(value);
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readString() : null;
    }

    public static int readIntFromParcel(Parcel in) {
        return in.readInt();
    }
}
