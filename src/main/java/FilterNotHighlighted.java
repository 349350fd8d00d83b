/**
 * Special filter; apply runs CoinDatabase.applyNotHighlightedFilter.
 */
public class FilterNotHighlighted extends GenericFilter {

	public void apply() {
		Debug.msg(Constants.USERDEBUG, "FilterNotHighlighted.apply", null);
		// Counterpart of FilterHighlighted; both delegate to the database singleton, which holds
		// the highlight check itself.
		CoinDatabase.getDatabase().applyNotHighlightedFilter();
	}

	public String toString() {
		return "FilterNotHighlighted";
	}
}
