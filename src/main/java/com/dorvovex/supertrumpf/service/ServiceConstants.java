/*
 * Field names, status values and fixed numbers for the service's JSON messages, kept in one place
 * so that requests and responses use the same keys. APP_JSON is the standard JSON media type; the
 * other strings are JSON keys or status values. The two Integer constants are used as given.
 */
package com.dorvovex.supertrumpf.service;

public class ServiceConstants {

	public static final String APP_JSON = "application/json";

	public static final String FIELD_APP_VERSION = "applicationVersion";
	/**
	 * The key is capitalised, unlike the other field keys, so it must be spelt exactly like this
	 * wherever it is read or written.
	 */
	public static final String FIELD_STATUS = "Status";
	public static final String FIELD_STATUS_SUCCESS = "success";
	public static final String FIELD_STATUS_ERROR = "error";
	public static final String FIELD_ERROR_CODE = "errorCode";
	public static final Integer INTERNAL_ERROR_CODE = 12122;
	public static final String FIELD_APP_KEY = "applicationKey";
	public static final String FIELD_PLAYERS = "players";
	public static final String FIELD_NUMBER_OF_CARDS = "numberOfCards";
	public static final String FIELD_MAX_ROUNDS = "maxRounds";
	public static final String FIELD_GAMESESSION_ID = "gameSessionID";
	public static final String FIELD_PLAYER_ID = "playerID";
	public static final String FIELD_PLAYER_STATES = "playerStates";
	public static final String FIELD_TURN = "turn";
	public static final String FIELD_ROUND = "round";
	public static final String FIELD_ROUND_COUNT = "roundCount";
	public static final String FIELD_CURRENT_CARD_ID = "currentCardID";
	public static final String FIELD_SCORE = "score";
	public static final String FIELD_GAME_STATUS = "gameStatus";
	public static final String FIELD_PLAYER_NAME = "name";
	public static final String FIELD_OVERALL_SCORE = "overallScore";
	public static final String FIELD_ROUND_OVER = "roundOver";
	public static final String FIELD_ATTRIBUTE_ID = "attributeID";
	public static final String FIELD_PENALTY = "penalty";
	public static final Integer MAX_ROUNDS_VALUE = 9999;
}
