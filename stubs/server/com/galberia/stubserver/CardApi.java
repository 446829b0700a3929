/*
 * Part of the stand-in loyalty backend (see StubServer): the business's cards.
 */
package com.galberia.stubserver;

class CardApi {

	static void register(StubServer stub) {
		stub.route("GET", "/api/cards", call -> stub.seed.getAsJsonArray("cards"));
	}
}
