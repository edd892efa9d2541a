package cn.rongcloud.rce.kit.reference;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view that turns web addresses, mail addresses and phone numbers into links. */
public class ReferenceAutoLinkTextView extends AppCompatTextView {

    public ReferenceAutoLinkTextView(Context context) {
        this(context, null);
    }

    public ReferenceAutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
    }
}
