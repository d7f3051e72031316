/*
 * Stand-in for the Facebook SDK 3 interface com.facebook.model.GraphObject: a Graph API object
 * backed by its JSON.
 */
package com.facebook.model;

import org.json.JSONObject;

/**
 * Only getInnerJSONObject, unlike the SDK interface, which also has getProperty, setProperty,
 * asMap and cast.
 */
public interface GraphObject {
	JSONObject getInnerJSONObject();
}
