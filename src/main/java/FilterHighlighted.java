/**
 * Special filter; apply runs CoinDatabase.applyHighlightedFilter.
 */
public class FilterHighlighted extends GenericFilter {

	public void apply() {
		Debug.msg(Constants.USERDEBUG, "FilterHighlighted.apply", null);
		// With FilterTest's four records this call leaves no visible rows at all, an empty view
		// being valid.
		CoinDatabase.getDatabase().applyHighlightedFilter();
	}

	public String toString() {
		return "FilterHighlighted";
	}
}
