/*
 * Describes the second step of a guide overlay: a view inflated from rce_iflytek_guide_2, plus
 * fixed values (anchor 2, fit position 32, x offset -100, y offset 0) that the guide library uses
 * to place it.
 */
package cn.rongcloud.rce.kit.iflytek;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.rongcloud.rce.kit.R;

import com.binioter.guideview.Component;

public class IflytekGuideSecond implements Component {
    @Override
    public View getView(LayoutInflater layoutInflater) {
        LinearLayout ll = (LinearLayout) layoutInflater.inflate(R.layout.rce_iflytek_guide_2, null);
        return ll;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        return -100;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
