package com.dorvovex.supertrumpf.ui.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorroria.esaf2013.R;
import com.dorvovex.supertrumpf.service.ServiceConstants;
import com.dorvovex.supertrumpf.service.entities.AttributeValue;
import com.dorvovex.supertrumpf.service.entities.Card;
import com.dorvovex.supertrumpf.service.entities.GameStatus;
import com.dorvovex.supertrumpf.service.game.GameManager;

public class UIHelper {

	/**
	 * Populate a cardlayout with values from given card.
	 * 
	 * @param activity
	 *            - activity
	 * @param onClickListener
	 *            - optional OnClickListener, that will be set to each attribute row
	 * @param cardContainer
	 *            - containerview for the card that will be populated with values
	 * @param card
	 *            - card providing the values that will be shown
	 * @param selectedAttributeId
	 *            - id of the attribute that should be preselected as the active attribute to play with
	 * @param useSmallLayout
	 *            - if true, we'll use a small, condensed layout
	 */
	public static void populateCard(final Activity activity, View.OnClickListener onClickListener, final View cardContainer, Card card, Integer selectedAttributeId,
			boolean useSmallLayout) {
		if (card != null) {
			ImageView cardImage = (ImageView) cardContainer.findViewById(R.id.card_image);
			// Rounding up keeps the scaling target from ending below the pixel size of the
			// dimension.
			int cardDimen = (int) Math.ceil(activity.getResources().getDimension(R.dimen.card_image_normal));
			// getImage must not be null. With no cache path, or a decode that fails and returns
			// null, the image is cleared rather than left showing a previous card.
			if (card.getImage().getCachePath() != null) {
				Bitmap bmp = BitmapHelper.getBitmapImageScaled(card.getImage(), cardDimen);
				cardImage.setImageBitmap(bmp);
			} else
				cardImage.setImageBitmap(null);
			// card_info_container may be absent from the layout, but card_label is required.
			TextView cardInfo = (TextView) cardContainer.findViewById(R.id.card_info_container);
			if (cardInfo != null) {
				cardInfo.setText(card.getDescription());
			}
			TextView cardLabel = (TextView) cardContainer.findViewById(R.id.card_label);
			cardLabel.setText(card.getName());

			// Disable the card.
			disableView(cardContainer);

			// Add the attributes to the card.
			addAttributesToCard(activity, onClickListener, cardContainer, card, selectedAttributeId, useSmallLayout);

			// The attributes become INVISIBLE, which keeps their space, while the info text
			// becomes GONE. Toggling the info text therefore doesn't change the card's size.
			final ImageView infoIcon = (ImageView) cardContainer.findViewById(R.id.card_info_icon);
			if (infoIcon != null) {
				infoIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						View attributes = cardContainer.findViewById(R.id.card_attribute_container);
						View infoText = cardContainer.findViewById(R.id.card_info_container);
						if (attributes.getVisibility() == View.VISIBLE) {
							attributes.setVisibility(View.INVISIBLE);
							infoText.setVisibility(View.VISIBLE);
						} else {
							attributes.setVisibility(View.VISIBLE);
							infoText.setVisibility(View.GONE);
						}
						infoIcon.setOnClickListener(this);
					}
				});
			}
			// Apply the default fonts
			FontHelper.applyFonts(cardContainer);
		}
	}

	/**
	 * Add the card attributes to the corresponding layout.
	 * 
	 * @param activity
	 *            - activity reference
	 * @param onClickListener
	 *            - optional OnClickListener, that will be set to each attribute row
	 * @param cardContainer
	 *            - container, to which the attribues should be added
	 * @param card
	 *            - card from which the attributes should be taken
	 * @param selectedAttributeId
	 *            - id of the selected attribute (will be selected)
	 * @param useSmallLayout
	 *            - if true, we'll use a small, condensed layout
	 */
	private static void addAttributesToCard(Activity activity, View.OnClickListener onClickListener, View cardContainer, Card card, Integer selectedAttributeId,
			boolean useSmallLayout) {
		/* ViewGroup containing all the card attributes */
		LinearLayout cardAttributeContainer = (LinearLayout) cardContainer.findViewById(R.id.card_attribute_container);
		/* remove all views currently in the container */
		cardAttributeContainer.removeAllViews();

		/* All the attributes for a given card */
		for (AttributeValue attributeValue : card.getAttributeValues()) {
			/* A row view inflated from its layout XML */
			ViewGroup cardAttributeViewHolder;
			if (useSmallLayout) {
				// Inflating with a null parent drops the row root's layout parameters, so addView
				// applies the container's defaults.
				cardAttributeViewHolder = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.attribute_row_small, null);
			} else {
				cardAttributeViewHolder = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.attribute_row, null);
			}
			// The row ID is the attribute value's ID, which lets a shared click listener tell rows
			// apart. Selection, however, is matched against the attribute's ID.
			cardAttributeViewHolder.setId(attributeValue.getId());
			if (onClickListener != null) {
				cardAttributeViewHolder.setOnClickListener(onClickListener);
			} else {
				// Without a listener the row is disabled, so it swallows touches.
				disableView(cardAttributeViewHolder);
			}
			if (selectedAttributeId != null && selectedAttributeId.equals(attributeValue.getAttribute().getId())) {
				cardAttributeViewHolder.setSelected(true);
			}

			String attributeVal = attributeValue.getValue() + " " + attributeValue.getAttribute().getUnitDescriptionDescription();
			String attributeDesc = attributeValue.getAttribute().getDescription();

			// Set UI Values
			((TextView) cardAttributeViewHolder.findViewById(R.id.attribute_name)).setText(attributeDesc);
			((TextView) cardAttributeViewHolder.findViewById(R.id.attribute_value)).setText(attributeVal);

			// Add the UI component
			cardAttributeContainer.addView(cardAttributeViewHolder);
		}
	}

	public static void populateStats(Activity activity, GameStatus gameStatus, boolean displayCurrentRoundMinusOne) {
		if (gameStatus != null) {
			View container = activity.findViewById(R.id.game_status_container);
			// Example: with current round 5 and the flag set, round 4 is shown.
			Integer roundToDisplay = (displayCurrentRoundMinusOne ? gameStatus.getCurrentRound() - 1 : gameStatus.getCurrentRound());
			String roundInfo = activity.getString(R.string.round) + " " + roundToDisplay;
			// The maximum is appended, as in 4/10, only when it is below MAX_ROUNDS_VALUE.
			// Otherwise only the round number is shown.
			if (gameStatus.getMaxRounds() < ServiceConstants.MAX_ROUNDS_VALUE) {
				roundInfo += "/" + gameStatus.getMaxRounds();
			}
			setText(container, R.id.roundIndicator, roundInfo);
			String cards = " " + activity.getString(R.string.cards);
			String points = " " + activity.getString(R.string.score);
			setText(container, R.id.localPlayerCards, gameStatus.getLocalPlayerState().getNumberOfCards() + cards);
			setText(container, R.id.localPlayerScore, gameStatus.getLocalPlayerState().getScore() + points);
			setText(container, R.id.remotePlayerCards, gameStatus.getRemotePlayerState().getNumberOfCards() + cards);
			setText(container, R.id.remotePlayerScore, gameStatus.getRemotePlayerState().getScore() + points);
		}
	}

	public static void populatePlayerNames(Activity activity) {
		View container = activity.findViewById(R.id.game_status_container);
		// Both names must be non-null, and they are upper-cased with the default locale.
		setText(container, R.id.localPlayerName, GameManager.getInstance().getLocalPlayerName().toUpperCase());
		setText(container, R.id.remotePlayerName, GameManager.getInstance().getOpponentPlayerName().toUpperCase());
	}

	/**
	 * The ID must resolve to a TextView inside v, or the cast or call fails.
	 */
	public static void setText(View v, int id, String text) {
		((TextView) v.findViewById(id)).setText(text);
	}

	/**
	 * Disables all interactions with a given view.
	 * 
	 * @param view
	 *            the view that will be disabled
	 */
	public static void disableView(View view) {
		// Any existing click, long-click, touch and focus listeners are replaced.
		view.setEnabled(false);
		view.setClickable(false);
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);
		view.setLongClickable(false);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		// Returning true consumes every touch before the view's own handling. That keeps clicks
		// from firing even though setting the click listeners above marks the view as clickable
		// again. For a ViewGroup, children are still offered the touch first.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
	}

}
