package org.galbetec.filler.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import org.galbetec.filler.ui.adapters.ButtonGridViewAdapter;

/**
 * Colour grid of the game screen: enabling or disabling it switches its ButtonGridViewAdapter's
 * panel too, and redraws the cells.
 */
public class GridViewExt extends GridView {

	public GridViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (getAdapter() instanceof ButtonGridViewAdapter) {
			ButtonGridViewAdapter adapter = (ButtonGridViewAdapter)getAdapter();
			adapter.setEnabledPanelState(enabled);
			adapter.notifyDataSetChanged();
		}
	}
}
