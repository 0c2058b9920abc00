/*
 * Records one round: both players' cards, the chosen attribute id, a penalty flag and the outcome
 * as one of the RESULT_ constants. GameStatus.getGameResult reuses the draw and win values for the
 * whole game.
 */
package com.dorvovex.supertrumpf.service.entities;

public class RoundResult {

    // Draw (0)
    // Local Player Wins with (1)
    // Remote Player Wins with (3)
    // Penalty (4)
    // Abort Game (5)

	public static final Integer RESULT_DRAW = Integer.valueOf(0);
	public static final Integer RESULT_LOCAL_PLAYER_WINS = Integer.valueOf(1);
	/**
	 * No result constant here uses the value 2.
	 */
	public static final Integer RESULT_REMOTE_PLAYER_WINS = Integer.valueOf(3);
	public static final Integer RESULT_PENALTY = Integer.valueOf(4);
	public static final Integer RESULT_GAME_ABORTED = Integer.valueOf(5);
	
	private Card localPlayerCard;
	
	private Card remotePlayerCard;
	
	private Integer selectedAttributeId;
	
	private Boolean penalty;
	
	private Integer result;

	public Card getLocalPlayerCard() {
		return localPlayerCard;
	}

	public void setLocalPlayerCard(Card localPlayerCard) {
		this.localPlayerCard = localPlayerCard;
	}

	public Card getRemotePlayerCard() {
		return remotePlayerCard;
	}

	public void setRemotePlayerCard(Card remotePlayerCard) {
		this.remotePlayerCard = remotePlayerCard;
	}

	public Integer getSelectedAttributeId() {
		return selectedAttributeId;
	}
	
	public void setSelectedAttributeId(Integer selectedAttributeId) {
		this.selectedAttributeId = selectedAttributeId;
	}

	/**
	 * Returns the stored Boolean, which is null until setPenalty is called.
	 */
	public Boolean isPenalty() {
		return penalty;
	}

	public void setPenalty(Boolean penalty) {
		this.penalty = penalty;
	}

	public Integer getResult() {
		return result;
	}
	
	public void setResult(Integer result) {
		this.result = result;
	}
	
}
