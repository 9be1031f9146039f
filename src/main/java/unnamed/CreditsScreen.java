/*
 * Concrete credits screen that keeps ScrollingCredits behaviour unchanged.
 */
package unnamed;

public final class CreditsScreen extends ScrollingCredits{

	public CreditsScreen(PlayScreen g) {
		super(g);
	}
	
}
