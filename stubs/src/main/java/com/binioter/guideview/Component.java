/*
 * Stand-in for the guideview library's Component (com.binioter.guideview), which no registry
 * serves: the view a guide step shows, and where it sits against the highlighted target.
 */
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
