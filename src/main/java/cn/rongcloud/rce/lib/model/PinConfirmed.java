package cn.rongcloud.rce.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One custom reply choice of a pin: its key and the value shown for it. Serializable and
 * Parcelable like PinMessageInfo, which carries a list of them.
 */
public class PinConfirmed implements Serializable, Parcelable {
    private String confirmed_key;
    private String confirmed_value;

    public PinConfirmed() {
    }

    public String getConfirmed_key() {
        return confirmed_key;
    }

    public void setConfirmed_key(String confirmed_key) {
        this.confirmed_key = confirmed_key;
    }

    public String getConfirmed_value() {
        return confirmed_value;
    }

    public void setConfirmed_value(String confirmed_value) {
        this.confirmed_value = confirmed_value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the key, then the value; the Parcel constructor reads them in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(confirmed_key);
        dest.writeString(confirmed_value);
    }

    protected PinConfirmed(Parcel in) {
        confirmed_key = in.readString();
        confirmed_value = in.readString();
    }

    public static final Creator<PinConfirmed> CREATOR = new Creator<PinConfirmed>() {
        @Override
        public PinConfirmed createFromParcel(Parcel source) {
            return new PinConfirmed(source);
        }

        @Override
        public PinConfirmed[] newArray(int size) {
            return new PinConfirmed[size];
        }
    };

    @Override
    public String toString() {
        return "PinConfirmed{confirmed_key='" + confirmed_key + "', confirmed_value='" + confirmed_value + "'}";
    }
}
