package game;

import unnamed.Screen;
import unnamed.Tint;

public final class GreenTint extends Tint
{
	/**
	 * The mode argument is not used; 3 is always passed to Tint.
	 */
	public GreenTint(Screen engine, int mode) {
		super(engine, 3);
	}

	public final void setGreenHighlight() {
		setColor(0, 255, 0);
	}
}
