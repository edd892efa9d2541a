/*
 * Carries a company name taken from a JSON "company_name" field, with parcel support that writes
 * and reads that one string. encode returns an empty array, so the field is filled only from
 * received bytes, a parcel, or the setter.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.socks.library.KLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCE:UserTypeChanged", flag = MessageTag.NONE)
public class UserTypeChangedMessage extends MessageContent {
    private String companyName;

    public UserTypeChangedMessage(Parcel in) {
        this.companyName = in.readString();
    }

    public UserTypeChangedMessage() {
        super();
    }

    public UserTypeChangedMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString returns an empty string when the key is missing; a parse failure leaves
            // companyName null.
            companyName = jsonObject.optString("company_name");

        } catch (JSONException e) {
            KLog.i("UserTypeChangedMessage", "JSONException " + e.getMessage());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes exactly one string, matching the single readString in the Parcel constructor.
        parcel.writeString(companyName);
    }

    public static final Parcelable.Creator<UserTypeChangedMessage> CREATOR = new Parcelable.Creator<UserTypeChangedMessage>() {
        public UserTypeChangedMessage createFromParcel(Parcel source) {
            return new UserTypeChangedMessage(source);
        }

        public UserTypeChangedMessage[] newArray(int size) {
            return new UserTypeChangedMessage[size];
        }
    };

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

}
