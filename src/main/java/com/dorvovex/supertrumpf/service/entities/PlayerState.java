/*
 * Mutable bean for one player that carries both the per-game state (current card, card count,
 * in-game score, whose turn) and the server's listing data (name, overall score). Every field is
 * read and written only through plain getters and setters, with no checks or derived values. All
 * fields except score are boxed and start as null, so callers that unbox them must set them first.
 */
package com.dorvovex.supertrumpf.service.entities;

/**
 * Entity class representing one player: the state within the current game (card, number of cards,
 * score, turn) and, as the server lists players, the name and the overall score.
 */
public class PlayerState {

	/**
	 * String to identify the player.
	 */
	private String playerID;

	/**
	 * Display name of the player, as listed by the server; null until set.
	 */
	private String name;

	/**
	 * The score over all games, as kept by the server for the high scores.
	 */
	private Integer overallScore;

	/**
	 * Id of the card the player is playing in the current round.
	 */
	private Integer currentCardID;

	/**
	 * How many cards the player holds; boxed, so null until the first set.
	 */
	private Integer numberOfCards;

	/**
	 * The score within the current game. A new state starts at 0, which the local game adds to.
	 */
	private Integer score = 0;

	/**
	 * True when the player chooses the attribute of the current round.
	 */
	private Boolean turn;

	public String getPlayerID() {
		return playerID;
	}

	public void setPlayerID(String playerID) {
		this.playerID = playerID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getOverallScore() {
		return overallScore;
	}

	public void setOverallScore(Integer overallScore) {
		this.overallScore = overallScore;
	}

	public Integer getCurrentCardID() {
		return currentCardID;
	}

	public void setCurrentCardID(Integer currentCardID) {
		this.currentCardID = currentCardID;
	}

	public Integer getNumberOfCards() {
		return numberOfCards;
	}

	public void setNumberOfCards(Integer numberOfCards) {
		this.numberOfCards = numberOfCards;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public Boolean getTurn() {
		return turn;
	}

	public void setTurn(Boolean turn) {
		this.turn = turn;
	}

	@Override
	public String toString() {
		// Builds a debug string of every field in declaration order; fields not yet set print as
		// null, e.g. PlayerState{playerID='a', name='null', overallScore=null, ...}.
		final StringBuilder sb = new StringBuilder("PlayerState{");
		sb.append("playerID='").append(playerID).append('\'');
		sb.append(", name='").append(name).append('\'');
		sb.append(", overallScore=").append(overallScore);
		sb.append(", currentCardID=").append(currentCardID);
		sb.append(", numberOfCards=").append(numberOfCards);
		sb.append(", score=").append(score);
		sb.append(", turn=").append(turn);
		sb.append('}');
		return sb.toString();
	}
}
