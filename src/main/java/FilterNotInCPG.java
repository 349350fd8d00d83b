/**
 * Special filter; apply runs CoinDatabase.applyNotInCPGFilter.
 */
public class FilterNotInCPG extends GenericFilter {

	public void apply() {
		Debug.msg(Constants.USERDEBUG, "FilterNotInCPG.apply", null);
		// Counterpart of FilterInCPG, delegating to the singleton's applyNotInCPGFilter with no
		// arguments and no return value.
		CoinDatabase.getDatabase().applyNotInCPGFilter();
	}

	public String toString() {
		return "FilterNotInCPG";
	}
}
