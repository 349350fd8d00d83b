/**
 * Base of every filter that FilterStack holds: apply runs the filter against the coin
 * database, and toString names it for debug messages.
 */
public abstract class GenericFilter {

	public abstract void apply();

	public abstract String toString();
}
