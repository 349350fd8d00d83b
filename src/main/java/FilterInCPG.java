/**
 * Special filter; apply runs CoinDatabase.applyInCPGFilter.
 */
public class FilterInCPG extends GenericFilter {

	public void apply() {
		Debug.msg(Constants.USERDEBUG, "FilterInCPG.apply", null);
		// Of FilterTest's four records only b, attributed S7-1002 FS-101, remains visible after
		// this call.
		CoinDatabase.getDatabase().applyInCPGFilter();
	}

	public String toString() {
		return "FilterInCPG";
	}
}
