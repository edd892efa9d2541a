/*
 * Recognizes two-finger swipes from raw touch events. When the second finger goes down it records
 * both start points, their midpoints, and a 15-pixel window around the starting x and y
 * separations. Each later move checks those recorded values and may call the listener's vertical
 * or horizontal callback with the midpoint's travel and the current integer midpoint.
 */
package com.brivatia.sunlogin.view;

import android.view.MotionEvent;

public class DoubleFingerSwipe {

	private boolean intercept;
	private boolean isSwipeing;


	private DoubleFingerSwipeListener listener;

	public DoubleFingerSwipe(DoubleFingerSwipeListener listener) {
		this.listener = listener;
	}

	private double fristx1, fristx2, fristy1, fristy2;
	private double movex1, movex2, movey1, movey2;
	/**
	 * Set to the starting separation plus or minus 15 (10*1.5), so a start separation of 100
	 * accepts 85 through 115, exclusive.
	 */
	private double minDisX,minDisY,maxDisX,maxDisY;
	private double fristDisX,fristDisY;
	private double moveXavg, fristXavg;
	private double moveYavg, fristYavg;
	private double disX, disY;

	public void setIntercept(boolean intercept) {
		this.intercept = intercept;
	}

	/**
	 * Always returns true, consuming every event. Apart from the final up event, which clears the
	 * swipe flag, only two-pointer events with intercept off are examined.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			isSwipeing = false;
		if (event.getPointerCount() != 2)
			return true;
		if (intercept)
			return true;
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:

			movex1 = event.getX(0);
			movex2 = event.getX(1);
			movey1 = event.getY(0);
			movey2 = event.getY(1);

			boolean isMoved = false;
			boolean isSwipeY = false;
			boolean isSwipeX = false;

			// Counts as moved once any of the four coordinates has shifted 50 or more from its
			// start.
			if (!(Math.abs(movex1 - fristx1) < 50 && Math.abs(movey1 - fristy1) < 50 && Math.abs(movex2 - fristx2) < 50 && Math
					.abs(movey2 - fristy2) < 50))
				isMoved = true;
			// The fingers must also move vertically together: start y values 100 and 110 moving to
			// 160 and 165 give deltas 60 and 55, which differ by 5 (under 20) and share a sign.
			if(disX>minDisX&&disX<maxDisX&&(Math.abs((movey1-fristy1)-(movey2-fristy2))<20)&&((movey1-fristy1)*(movey2-fristy2)>0))
				isSwipeX=true;
			else
				isSwipeX=false;
			if(disY>minDisY&&disY<maxDisY&&(Math.abs((movex1-fristx1)-(movex2-fristx2))<20)&&((movex1-fristx1)*(movex2-fristx2)>0))
				isSwipeY=true;
			else
				isSwipeY=false;
		
			// Start midpoint minus current midpoint, so the value is positive when the fingers
			// move up or left.
			moveYavg = fristYavg - (event.getY(0) + event.getY(1)) / 2;
			// disX and disY are refreshed only after the tests above, so each move compares
			// against the separation from the previous move.
			disX = event.getX(0) - event.getX(1);
			if (isMoved&&isSwipeX) {
				listener.onDoubleFingerSwipeVertical(moveYavg,
						(int) (event.getX(0) + event.getX(1)) / 2,
						(int) (event.getY(0) + event.getY(1)) / 2);
				isSwipeing = true;
			}
			moveXavg = fristXavg - (event.getX(0) + event.getX(1)) / 2;
			disY=event.getY(0)-event.getY(1);
			if (isMoved&&isSwipeY) {
				listener.onDoubleFingerSwipeLand(moveXavg,
						(int) (event.getX(0) + event.getX(1)) / 2,
						(int) (event.getY(0) + event.getY(1)) / 2);
				isSwipeing = true;
			}
			break;
		// second finger touches down
		case MotionEvent.ACTION_POINTER_2_DOWN:

			fristx1 = event.getX(0);
			fristx2 = event.getX(1);
			fristy1 = event.getY(0);
			fristy2 = event.getY(1);

			fristDisX=fristx1-fristx2;
			minDisX=fristDisX-10*1.5;
			maxDisX=fristDisX+10*1.5;
			fristYavg =  (fristy1 + fristy2)  / 2;
			
			fristDisY=fristy1-fristy2;
			minDisY=fristDisY-10*1.5;
			maxDisY=fristDisY+10*1.5;
			
			fristXavg = (fristx1 + fristx2)  / 2;
			break;
		case MotionEvent.ACTION_UP:
				isSwipeing = false;
			break;
		default:
			break;
		}
		return true;
	}
	
	public boolean isSwipeing() {
		return isSwipeing;
	}

}
