/*
 * RadioGroup that restyles its RadioButton children once inflation has finished and lays them out
 * horizontally. The group's own grey background shows through a one-pixel padding and one-pixel
 * gaps, and so forms the border and the dividers. Each button gets a state-list background and
 * text colours keyed on the checked state.
 */
package com.lorroria.esaf2013.segmentedcontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A RadioGroup that draws its RadioButtons side by side as the segments of one control: no radio
 * circles, a dark segment with white text when checked, a light one with dark text otherwise, and
 * a thin line of the group's border colour between them.
 */
public class SegmentedRadioGroup extends RadioGroup
{
	/**
	 * Background of the checked segment, a red, shown with white text.
	 */
	private static final int kCheckedColor = Color.rgb(192, 0, 0);
	private static final int kUncheckedColor = Color.rgb(224, 224, 224);
	private static final int kBorderColor = Color.GRAY;

	public SegmentedRadioGroup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Forces a horizontal layout, overriding any orientation given in XML.
		setOrientation(HORIZONTAL);
		setBackgroundColor(kBorderColor);
		// Raw pixels, not dp: the 1 px padding lets the grey background show as an outer border.
		setPadding(1, 1, 1, 1);

		// Order matters: the checked state is matched first, and the empty set then matches every
		// other state as the fallback.
		int[][] states = { { android.R.attr.state_checked }, {} };
		for (int i = 0; i < getChildCount(); i++)
		{
			// Every child must be a RadioButton, or this cast throws.
			RadioButton segment = (RadioButton) getChildAt(i);
			// Each segment needs its own drawable, since a drawable keeps the state of one view.
			StateListDrawable background = new StateListDrawable();
			background.addState(states[0], new ColorDrawable(kCheckedColor));
			background.addState(states[1], new ColorDrawable(kUncheckedColor));
			segment.setBackgroundDrawable(background);
			// Removes the radio circle, so only the coloured segment shows.
			segment.setButtonDrawable(null);
			segment.setGravity(Gravity.CENTER);
			segment.setTextColor(new ColorStateList(states, new int[] { Color.WHITE, Color.DKGRAY }));
			// A gap before every segment except the first, e.g. three segments give two 1 px
			// dividers.
			if (i > 0)
				((LayoutParams) segment.getLayoutParams()).leftMargin = 1;
		}
	}
}
