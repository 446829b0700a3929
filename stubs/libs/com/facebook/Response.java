/*
 * Stand-in for the Facebook SDK 3.x (com.facebook), a sign-in service that is not served here: the
 * answer to a Graph API request (see Request); its graph object is null when there is none.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

	private final GraphObject graphObject;

	Response(GraphObject graphObject) {
		this.graphObject = graphObject;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}
}
