package com.dorvovex.supertrumpf.service.helper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-tolerant readers over org.json: a missing key and an explicit JSON null both give null, or
 * leave the list unchanged. A value of the wrong type still throws JSONException.
 */
public class JsonHelper {
	
	
	/**
	 *  Transform a JSONArray into previously instantiated Integer List
	 *  
	 * @param jobject The parent JSONObject containing the field 
	 * @param strArray The field name containing the ArrayList
	 * @param integerArrayList Instantiated List. The list is returned 
	 * filled with Integer objects. 
	 * @throws JSONException
	 */
	public static void readIntegerArray(JSONObject jobject, String strArray, List<Integer> integerArrayList) throws JSONException {
	
		// Missing key, JSON null, null target list or empty array all leave the list untouched.
		// Values are appended, never replacing existing entries.
		if (!jobject.has(strArray) || jobject.isNull(strArray)) return;
		if (integerArrayList == null) return;
		final JSONArray jsonArray = jobject.getJSONArray(strArray);
		if (jsonArray == null || jsonArray.length() <= 0) return;
			
			for(int i = 0; i < jsonArray.length(); i++) {
				integerArrayList.add(jsonArray.getInt(i));
			}
	}
	
	
	/**
	 * Transform a JSONArray into previously instantiated Double List
	 *  
	 * @param jobject The parent JSONObject containing the field 
	 * @param strArray strArray The field name containing the ArrayList
	 * @param doubleArrayList Instantiated List. The list is returned 
	 * filled with Double objects. 
	 * @throws JSONException
	 */
	public static void readDoubleArray(JSONObject jobject, String strArray, List<Double> doubleArrayList) throws JSONException {
				
		if (!jobject.has(strArray) || jobject.isNull(strArray)) return;
		
		if(doubleArrayList == null) return;
		
		final JSONArray jsonArray = jobject.getJSONArray(strArray);
		if(jsonArray == null || jsonArray.length() <= 0) return;
		
		for (int i = 0; i < jsonArray.length(); i++) {
			doubleArrayList.add(jsonArray.getDouble(i));
		}
		
	}
	
	/**
	 * Return an Integer value from JSONObject if present, otherwise null
	 * @param jObject JSONObject to check value for
	 * @param strObject key of the value to read
	 * @return the Integer value or null
	 * @throws JSONException
	 */
	public static Integer getSafeInteger(JSONObject jObject, String strObject) throws JSONException {

		Integer value = null;
		if(jObject.has(strObject) && !jObject.isNull(strObject)) {
			value = jObject.getInt(strObject);
		}
		return value;
	}
	
	
	/**
	 * Return an Long value from JSONObject if present, otherwise null
	 * @param jObject JSONObject to check value for
	 * @param strObject key of the value to read
	 * @return the Long value or null
	 * @throws JSONException
	 */
	public static Long getSafeLong(JSONObject jObject, String strObject) throws JSONException {

		Long value = null;
		if(jObject.has(strObject) && !jObject.isNull(strObject)) {
			// The value is read as a string and then parsed, so both 12 and "12" work. A value
			// such as 1.5 throws NumberFormatException, which is not a JSONException and is not
			// declared.
			value = Long.parseLong(jObject.getString(strObject));
		}
		return value;
	}

	/**
	 * Return an Float value from JSONObject if present, otherwise null
	 * @param jObject JSONObject to check value for
	 * @param strObject key of the value to read
	 * @return the Float value or null
	 * @throws JSONException
	 */
	public static Float getSafeFloat(JSONObject jObject, String strObject) throws JSONException {

		Float value = null;
		if(jObject.has(strObject) && !jObject.isNull(strObject)) {
			// Also goes through the string form. Non-numeric text throws NumberFormatException
			// rather than JSONException.
			value = Float.parseFloat(jObject.getString(strObject));
		}
		return value;
	}

	/**
	 * Return an Double value from JSONObject if present, otherwise null
	 * @param jObject JSONObject to check value for
	 * @param strObject key of the value to read
	 * @return the Double value or null
	 * @throws JSONException
	 */
	public static Double getSafeDouble(JSONObject jObject, String strObject) 
			throws JSONException {

		Double value = null;
		if(jObject.has(strObject) && !jObject.isNull(strObject)) {
			value = jObject.getDouble(strObject);
		}
		return value;
	}

	/**
	 * Return an Boolean value from JSONObject if present, otherwise null
	 * @param jObject JSONObject to check value for
	 * @param strObject key of the value to read
	 * @return the Boolean value or null
	 * @throws JSONException
	 */
	public static Boolean getSafeBoolean(JSONObject jObject, String strObject) 
			throws JSONException {

		Boolean value = null;
		if(jObject.has(strObject) && !jObject.isNull(strObject)) {
			value = jObject.getBoolean(strObject);
		}
		return value;
	}

	/**
	 * Return an String value from JSONObject if present, otherwise null
	 * @param jObject JSONObject to check value for
	 * @param strObject key of the value to read
	 * @return the String value or null
	 * @throws JSONException
	 */
	public static String getSafeString(JSONObject jObject, String strObject) 
			throws JSONException {

		String value = null;
		if(jObject.has(strObject) && !jObject.isNull(strObject)) {
			String tmpStr = jObject.getString(strObject);
			// The text is trimmed, and the literal text "null" is mapped to null, e.g. " null "
			// gives null. The comparison is case-sensitive, so "NULL" is returned as is. A
			// whitespace-only value gives an empty string, not null.
			if(!tmpStr.trim().equals("null")) {
				value = tmpStr.trim();
			}
		}
		return value;
	}

	/**
	 * Return an JSONObject from JSONObject if present, otherwise null
	 * @param jObject JSONObject to check value for
	 * @param strObject key of the value to read
	 * @return the JSONObject value or null
	 * @throws JSONException
	 */
	public static JSONObject getSafeObject(JSONObject jObject, String strObject) 
			throws JSONException {

		JSONObject value = null;
		if(jObject.has(strObject) && !jObject.isNull(strObject)) {
			value = jObject.getJSONObject(strObject);
		}
		return value;
	}

	/**
	 * Return an JSONArray from JSONObject if present, otherwise null
	 * @param jObject JSONObject to check value for
	 * @param strObject key of the value to read
	 * @return the JSONArray value or null
	 * @throws JSONException
	 */
	public static JSONArray getSafeArray(JSONObject jObject, String strObject) 
			throws JSONException {

		JSONArray value = null;
		if(jObject.has(strObject) && !jObject.isNull(strObject)) {
			value = jObject.getJSONArray(strObject);
		}
		return value;
	}

}
