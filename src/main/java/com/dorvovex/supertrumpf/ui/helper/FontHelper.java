package com.dorvovex.supertrumpf.ui.helper;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The four typefaces are loaded from assets the first time each style is asked for, then reused
 * for the rest of the process.
 */
public class FontHelper {

	private static Typeface regularFont = null;
	private static Typeface boldFont = null;
	private static Typeface italicFont = null;
	private static Typeface boldItalicFont = null;

	/**
	 * Apply a default font to all the textView elements within the provided item, including the item itself, if
	 * applicable.
	 * <p>
	 * Provide any root view that is either instance of {@link ViewGroup} or {@link TextView}.
	 * </p>
	 * 
	 * @param root
	 *            any view that is supported
	 */
	public static void applyFonts(View root) {
		// Only ViewGroups are descended into and only TextViews, including subclasses such as
		// Button, are restyled. Other views are left as they are.
		if (root != null) {
			if (root instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) root;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					if (child != null) {
						applyFonts(child);
					}
				}
			} else if (root instanceof TextView) {
				TextView tv = (TextView) root;
				Typeface typeface = tv.getTypeface();
				// A TextView without a typeface is treated as regular, not bold or italic.
				boolean isBold = typeface != null && typeface.isBold();
				boolean isItalic = typeface != null && typeface.isItalic();
				applyFont(tv, isBold, isItalic);
			}
		}
	}

	/**
	 * Apply the correct TheSans font to the passed TextView.
	 * 
	 * @param textView
	 *            the TextView, where the font is applied
	 * @param bold
	 *            true for bold, false for normal
	 * @param italic
	 *            true for italic, false for normal
	 */
	public static void applyFont(TextView textView, boolean bold, boolean italic) {
		Typeface typeFace = getFont(textView, bold, italic);
		if (typeFace != null) {
			textView.setTypeface(typeFace);
		}
	}

	/**
	 * Returns the correct TheSans font depending on the provided flags.
	 * 
	 * @param view
	 *            any view - its context is used to load the typeface from the assets
	 * @param bold
	 *            true for bold, false for normal
	 * @param italic
	 *            true for italic, false for normal
	 * @return the according font to a given view
	 */
	public static Typeface getFont(View view, boolean bold, boolean italic) {
		// Only the first call per style uses the given view's context to load the asset. Later
		// calls return the stored typeface whatever view is passed. The static fields are set
		// without locking.
		Typeface typeFace = null;
		if (bold) {
			if (italic) {
				// bold and italic
				if (boldItalicFont == null) {
					boldItalicFont = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/TheSansB_TT7i_App.ttf");
				}
				typeFace = boldItalicFont;
			} else {
				// bold only
				if (boldFont == null) {
					boldFont = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/TheSansB_TT7_App.ttf");
				}
				typeFace = boldFont;
			}
		} else {
			if (italic) {
				// italic only
				if (italicFont == null) {
					italicFont = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/TheSansB_TT5i_App.ttf");
				}
				typeFace = italicFont;
			} else {
				// normal styling
				if (regularFont == null) {
					regularFont = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/TheSansB_TT5_App.ttf");
				}
				typeFace = regularFont;
			}
		}

		return typeFace;
	}
}
