/**
 * Special filter; apply runs CoinDatabase.applyInCPGFilter.
 */
public class FilterInCPG extends GenericFilter {

	public void apply() {
		Debug.msg(2, "FilterInCPG.apply", null);
		CoinDatabase.getDatabase().applyInCPGFilter();
	}

	public String toString() {
		return "FilterInCPG";
	}
}
