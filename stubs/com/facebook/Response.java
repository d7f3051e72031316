/*
 * Stand-in for the Facebook SDK 3 class com.facebook.Response: the answer of a stand-in Request,
 * holding its graph object (null when the request had no opened session).
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	private final GraphObject	graphObject;

	Response(GraphObject graphObject) {
		this.graphObject = graphObject;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}
}
