/*
 * Decides a round's outcome from the two players' cards and the chosen attribute, returning one of
 * the RoundResult codes. getRoundResult handles the penalty and abort cases, reads the attribute's
 * compare operator ("lt" or "gt") from the local card, and delegates to getLtGtResult, which
 * parses both cards' values for that attribute as floats and compares them.
 */
package com.dorvovex.supertrumpf.service.game;

import android.util.Log;

import com.dorvovex.supertrumpf.service.entities.AttributeValue;
import com.dorvovex.supertrumpf.service.entities.Card;
import com.dorvovex.supertrumpf.service.entities.RoundResult;

public class WinnerFinder {

    /** Logging helper tag **/
    private static final String TAG = "supertrumpf." + WinnerFinder.class.getSimpleName();

    /* for comparing of values, lower values are higher in rank **/
    private static final String COMPARATOR_LT = "lt";

    /* for comparing of values, higher values are higher in rank **/
    private static final String COMPARATOR_GT = "gt";

    /**
     * A penalty overrides the cards; with no penalty and no attribute the result stays
     * RESULT_GAME_ABORTED. Once an attribute is given, localPlayerCard must be non-null, since its
     * attribute values are read to find the operator.
     */
    public static Integer getRoundResult(Card localPlayerCard, Card remotePlayerCard, Integer selectedAttributeId, Boolean penalty) {
        Integer result = RoundResult.RESULT_GAME_ABORTED;
        if (penalty != null && penalty) {
            result = RoundResult.RESULT_PENALTY;
        } else {
            if (selectedAttributeId != null) {
                String unitComparator = null;
                // The operator is taken only from the local card's first entry for the attribute;
                // the remote card is not consulted.
                for (AttributeValue av : localPlayerCard.getAttributeValues()) {
                    if (selectedAttributeId.equals(av.getAttribute().getId())) {
                        unitComparator = av.getAttribute().getUnitCompareOperator();
                        break;
                    }
                }
                // Trimmed and case-insensitive, so " GT " or "Lt" are accepted.
                if (unitComparator != null
                        && (unitComparator.trim().equalsIgnoreCase(COMPARATOR_LT) || unitComparator.trim()
                                .equalsIgnoreCase(COMPARATOR_GT))) {
                    result = WinnerFinder.getLtGtResult(localPlayerCard, remotePlayerCard,
                            selectedAttributeId, unitComparator);
                } else {
                    // Also reached when the local card has no entry for the selected attribute,
                    // because unitComparator then stays null.
                    throw new RuntimeException("Unit Comparator not supported: " + unitComparator, new Throwable());
                }
            }
        }
        return result;
    }

    /**
     * If either card or the attribute ID is null, the result is a draw. A card without the
     * attribute counts as 0.0, and if a card lists it twice the last entry wins. A value that is
     * not a number makes Float.parseFloat throw.
     */
    public static Integer getLtGtResult(Card localPlayerCard, Card remotePlayerCard, Integer selectedAttributeId, String unitComparator) {
        if (localPlayerCard != null && remotePlayerCard != null && selectedAttributeId != null) {
            Float localValue = 0.0f;
            Float remoteValue = 0.0f;
            // get the selected attribute values for each card
            for (AttributeValue av : localPlayerCard.getAttributeValues()) {
                if (selectedAttributeId.equals(av.getAttribute().getId())) {
                    localValue = Float.parseFloat(av.getValue());
                }
            }
            for (AttributeValue av : remotePlayerCard.getAttributeValues()) {
                if (selectedAttributeId.equals(av.getAttribute().getId())) {
                    remoteValue = Float.parseFloat(av.getValue());
                }
            }

            // now compare the attribute values
            if (localValue.equals(remoteValue)) {
                return RoundResult.RESULT_DRAW;
            } else if (unitComparator != null && unitComparator.trim().equalsIgnoreCase(COMPARATOR_LT)) {
                // With "lt" the lower value wins: local 3.5 against remote 4.0 gives
                // RESULT_LOCAL_PLAYER_WINS.
                if (localValue < remoteValue) {
                    return RoundResult.RESULT_LOCAL_PLAYER_WINS;
                } else {
                    return RoundResult.RESULT_REMOTE_PLAYER_WINS;
                }
            } else {
                // Any operator other than "lt", including null, is treated as "gt": local 3.5
                // against remote 4.0 gives RESULT_REMOTE_PLAYER_WINS.
                if (localValue > remoteValue) {
                    return RoundResult.RESULT_LOCAL_PLAYER_WINS;
                } else {
                    return RoundResult.RESULT_REMOTE_PLAYER_WINS;
                }
            }
        } else {
            // No cards or no SelectedAttributeId for comparison => treated as a draw
            Log.w(TAG, "No roundover result, assuming DRAW. SelectedAttributeId: " + selectedAttributeId + ", localCard: "
                    + localPlayerCard + ", remoteCard: " + remotePlayerCard);
            return RoundResult.RESULT_DRAW;
        }
    }

}
