/*
 * Shows a paged guide with one image per entry of motions, with a row of dot indicators below it.
 * Only the dot for the visible page is enabled. The constructor picks the image set for the device
 * locale, with CN or TW getting the localized pair, and the close button forwards clicks to the
 * XmlPopup delegate.
 */
package io.rong.engine.oray.remotedesktop.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivatia.sunlogin.util.UIUtils;

import io.rong.remotecontrol.R;

public class MotionPopup extends XmlPopup {
	/**
	 * Static, so each instance resets it to the images for the current locale.
	 */
	private static int[] motions = new int[] { R.drawable.virtual_mouse, R.drawable.touch_motion };
	private ViewPager mVp_motionsettiong;
	private LinearLayout mLl_pointers;

	public MotionPopup(Context context) {
		super(context, R.layout.motionsetting);
		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_repeat));
		// Only the country code is checked, so any language with a CN or TW region gets the
		// localized images.
		String country = context.getResources().getConfiguration().locale.getCountry();
		if (country.equals("CN") || country.equals("TW")) {
			motions = new int[] { R.drawable.virtual_mouse_cn, R.drawable.touch_motion_cn };
		} else {
			motions = new int[] { R.drawable.virtual_mouse, R.drawable.touch_motion };
		}
	}

	@Override
	protected void onInitView(View rootView, View.OnClickListener delegate) {
		// Runs inside the super constructor, before the locale choice above takes effect, so only
		// motions.length is used here; the adapter reads the entries when it builds each page.
		super.onInitView(rootView, delegate);
		Button btnClose = (Button) rootView.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(delegate);

		mVp_motionsettiong = (ViewPager) rootView.findViewById(R.id.vp_motionsettiong);
		mVp_motionsettiong.setAdapter(new MotionPagerAdapter());

		mLl_pointers = (LinearLayout) rootView.findViewById(R.id.ll_pointers);
		mLl_pointers.removeAllViews();
		for (int i = 0; i < motions.length; i++) {
			ImageView iv = new ImageView(getContext());
			iv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.desktop_menu_more_motionpopup_pointer));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The first dot starts enabled to match page 0 and gets a 10 dp right margin to space
			// it from the next dot; later dots keep default params.
			if (i == 0) {
				iv.setEnabled(true);
				layoutParams.rightMargin = UIUtils.dp2px(10, getContext());
				iv.setLayoutParams(layoutParams);
			} else {
				iv.setEnabled(false);
			}

			mLl_pointers.addView(iv);
		}

		mVp_motionsettiong.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < motions.length; i++) {
					// Relies on the pointer row holding exactly motions.length children, as built
					// above; for example, selecting page 1 disables dot 0 and enables dot 1.
					mLl_pointers.getChildAt(i).setEnabled((position == i));
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	class MotionPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return motions.length;
		}

		@Override
		public boolean isViewFromObject(View key, Object value) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return key == value;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView iv = new ImageView(getContext());
			iv.setImageResource(motions[position]);
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
