package ua.at.tsvetkov.webservices.parsers;

import org.json.JSONException;

/**
 * Reads one JSON response text into the application's data.
 */
public abstract class AbstractParserJSON {

	/**
	 * Returns true when the text was processed; false or an exception counts as a failure.
	 */
	public abstract boolean process(String dataString) throws JSONException;

}
