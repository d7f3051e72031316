/*
 * Keeps one static server root for the process and joins string parts after it; setServerRoot must
 * run before request(), or the addresses start with an empty root.
 */
package ua.at.tsvetkov.webservices;

/**
 * Builds request addresses from the server root and string parts.
 */
public class UrlsConstructor {

	private static String serverRoot = "";

	public static void setServerRoot(String root) {
		serverRoot = root;
	}

	public static String getServerRoot() {
		return serverRoot;
	}

	/**
	 * The server root followed by the parts.
	 */
	public static String request(String... parts) {
		// No slashes are added: root "R/" with parts "api/" and "user" gives "R/api/user".
		return serverRoot + buildString(parts);
	}

	/**
	 * The parts joined with nothing between them; a null part gives "null".
	 */
	public static String buildString(String... parts) {
		StringBuilder result = new StringBuilder();
		for (String part : parts) {
			result.append(part);
		}
		return result.toString();
	}

}
