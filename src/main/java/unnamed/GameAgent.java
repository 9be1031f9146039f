/*
 * Hands the offer number straight to SmsBilling.send. The constructor and close do nothing.
 */
package unnamed;

import billing.SmsBilling;

/**
 * Sends a purchase request to the billing service and gives back its answer.
 */
public final class GameAgent {

	public GameAgent(Game game) {
	}

	/**
	 * True only when the offer was paid.
	 */
	public boolean request(int offer) {
		return SmsBilling.send(offer);
	}

	public void close() {
	}
}
