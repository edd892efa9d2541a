/*
 * Describes the first step of a guide overlay: a view inflated from rce_iflytek_guide_1, plus
 * fixed values (anchor 4, fit position 16, x offset 20, y offset 0) that the guide library uses to
 * place it.
 */
package cn.rongcloud.rce.kit.iflytek;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.rongcloud.rce.kit.R;

import com.binioter.guideview.Component;

public class IflytekGuideFirst implements Component {
    @Override
    public View getView(LayoutInflater layoutInflater) {
        LinearLayout ll = (LinearLayout) layoutInflater.inflate(R.layout.rce_iflytek_guide_1, null);
        return ll;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }

    @Override
    public int getXOffset() {
        return 20;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
