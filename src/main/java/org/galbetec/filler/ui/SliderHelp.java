/*
 * A clickable panel that toggles an inner section: each click shows or hides sliderhelp_hidder and
 * swaps the open or closed background. llHidden starts true, so the first click opens the section,
 * and the layout should start with it gone for the flag to match.
 */
package org.galbetec.filler.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import org.galbetec.filler.R;

public class SliderHelp extends LinearLayout implements View.OnClickListener {
	
	private LinearLayout ll = null;
	private boolean llHidden = true;
	
	public SliderHelp(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the inflated views its children, so the findViewById call
		// below can find the section.
		li.inflate(R.layout.sliderhelp_layout, this, true);
		ll = (LinearLayout)findViewById(R.id.sliderhelp_hidder);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (llHidden) {
			setBackgroundResource(R.drawable.sliderhelp_buton_open);
			ll.setVisibility(View.VISIBLE);
		} else {
			setBackgroundResource(R.drawable.sliderhelp_buton_closed);
			ll.setVisibility(View.GONE);			
		}
		llHidden = !llHidden; 
	}
}
