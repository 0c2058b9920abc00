/*
 * Holds the app's shared constants as public static, non-final fields, so any class can read or
 * reassign them. It holds a pair of strings per data feed naming an update interval and a
 * timestamp, fitting the key parameters of saveUpdateIntervalAndLastUpdateTimestamp and the two
 * preference getters. It also holds the service method names, sidebar icon names grouped by
 * section, per-position action bar styles and layout names, and the external storage root.
 */
package com.lorroria.esaf2013;

import android.os.Environment;

import java.io.File;

/*
 * Declare General Constants
 */
public class AppContent {

	public static String _livetickerUpdateInterval = "getLivetickerDataUpdateInterval";
	public static String _livetickerTimeStamp = "getLivetickerDataTimeStamp";
	
	public static String _roundsUpdateInterval = "getRoundsUpdateInterval";
	public static String _roundsTimeStamp = "getRoundsTimeStamp";
	
	public static String _einteilungslisteUpdateInterval = "getEinteilungslisteUpdateInterval";
	public static String _einteilungslisteTimeStamp = "getEinteilungslisteTimeStamp";
	
	public static String _ranglisteUpdateInterval = "getRanglisteUpdateInterval";
	public static String _ranglisteTimeStamp = "getRanglisteTimeStamp";
	
	public static String _einteilungslisteRundeUpdateInterval = "getEinteilungslisteRundeUpdateInterval";
	public static String _einteilungslisteRundeTimeStamp = "getEinteilungslisteRundeTimeStamp";
	
	public static String _schwingerlisteUpdateInterval = "getSchwingerlisteUpdateInterval";
	public static String _schwingerlisteTimeStamp = "getSchwingerlisteTimeStamp";
	
	/**
	 * Unlike every other pair, these two values end in an underscore.
	 */
	public static String _notenblattUpdateInterval = "getNotenblattUpdateInterval_";
	public static String _notenblattTimeStamp = "getNotenblattTimeStamp_";
	
	public static String _betRanglisteUpdateInterval = "getBetRanglisteUpdateInterval";
	public static String _betRanglisteTimeStamp = "getBetRanglisteTimeStamp";
	
	/**
	 * The values say Koenigs without the Bet found in the field names; the strings themselves are
	 * what get stored or looked up.
	 */
	public static String _betKoenigsRanglisteUpdateInterval = "getKoenigsRanglisteUpdateInterval";
	public static String _betKoenigsRanglisteTimeStamp = "getKoenigsRanglisteTimeStamp";
	
	public static String _newsUpdateInterval = "getNewsUpdateInterval";
	public static String _newsTimeStamp = "getNewsTimeStamp";
	
	public static String _festprogrammUpdateInterval = "getFestprogrammUpdateInterval";
	public static String _festprogrammTimeStamp = "getFestprogrammTimeStamp";
	
	public static String _unterhaltungsprogrammUpdateInterval = "getUnterhaltungsprogrammUpdateInterval";
	public static String _unterhaltungsprogrammTimeStamp = "getUnterhaltungsprogrammTimeStamp";
	
	/**
	 * Eleven names, in a different order from the key pairs above: getNews comes before the two
	 * bet feeds here.
	 */
	public static String[] serviceUrls = { "getLivetickerData",
			"getRounds",
			"getEinteilungsliste",
			"getRanglisten",
			"getEinteilungslisteRunde",
			"getSchwingerliste",
			"getNews",
			"getFestprogramm",
			"getUnterhaltungsprogramm",
			"getBetRangliste",
			"getKoenigsRangliste" };
	
	/**
	 * Five groups holding 5, 6, 1, 4 and 3 icon names; "programm" and "about" each appear twice in
	 * their group.
	 */
	public static String[][] sideBarRowIcon = { 
		{"programm", "programm", "an_abreise", "festgelande",  "chat" },
		{"schwingerliste", "offiz_einteilungsliste", "einteilungs_ranglisten", "live_einteilungen", "aktuelle_kampfe", "lieblingsbose"},
		{"schwingerfibel"},
		{"regeln", "kranzkoenig","quartett", "schnupf"},
		{"einstellungen", "about", "about"} };
	
	/**
	 * Indexed by sidebar position like sideBarLayout: blanks sit at 0, 6, 13, 15 and 20 in both,
	 * and index 3 travel gets five_tabs while index 10 plannedfights gets
	 * centretitle_rightimagebtn.
	 */
	public static String[] sideBarCentreActionBar = { "",
													  "centretitle_only",
													  "centretitle_only",
													  "five_tabs",
													  "centretitle_only",
													  "centretitle_only",
													  "",
													  "centretitle_subtitle",
													  "centretitle_only",
													  "centretitle_only",
													  "centretitle_rightimagebtn",
													  "centretitle_only",
													  "centretitle_rightbtn",
													  "",
													  "centretitle_only",
													  "",
													  "two_tabs",
													  "two_tabs",
													  "centretitle_only",
													  "centretitle_only",
													  "",
													  "centretitle_only",
													  "centretitle_only",
													  "centretitle_only",					  };
	/**
	 * Index 0 is blank, as in the sidebar arrays, so real entries start at 1.
	 */
	public static String[] duellLayout = { "", "plannedfights", "liveticker", "offplannedfights" };
	public static String[] sideBarLayout = { "", "festivalplan", "entertainmentplan", "travel", 
		"map", "news", "", "participant", "official_planned_fights", "rankinglist", 
		"plannedfights", "liveticker_fights", "favoriteparticipant", "", "pdfbook", "", 
		"games_mybets_list", "games_kingsbet_page", "supertrumpf_wrapper", "sniff", "", "pushnotification",
		"sponsor", "disclaimer", "games_kingsbet_scoreboard", "games_bettinggame_scoreboard" };
	
	/**
	 * Read once when the class is first loaded, not each time it is used.
	 */
	public static File SDCardRoot = Environment.getExternalStorageDirectory();
	
}
