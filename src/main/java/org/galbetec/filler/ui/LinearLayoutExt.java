/*
 * A LinearLayout that can enable or disable itself together with its direct children, and swap
 * between active and inactive background drawables.
 */
package org.galbetec.filler.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.galbetec.filler.R;

public class LinearLayoutExt extends LinearLayout {
	
	private static final String TAG = "LinearLayoutExt_DEBUG";

	public LinearLayoutExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Only direct children are changed; nested descendants keep their own enabled state.
	 */
	public void setEnabledWithChild(boolean enabled) {
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			View v = getChildAt(i);
			v.setEnabled(enabled);
		}
		setEnabled(enabled);
	}
	
	public void setActive(boolean active) {
		if (active) {
			setBackgroundResource(R.drawable.color_button_layout_active);
		} else {
			setBackgroundResource(R.drawable.color_button_layout_inactive);
		}
	}
}
