/**
 * Special filter; apply runs CoinDatabase.applyNotInConecaFilter.
 */
public class FilterNotInConeca extends GenericFilter {

	public void apply() {
		Debug.msg(Constants.USERDEBUG, "FilterNotInConeca.apply", null);
		// Applied after FilterNotInFletcher in FilterTest, the two together leave only records a
		// and b visible.
		CoinDatabase.getDatabase().applyNotInConecaFilter();
	}

	public String toString() {
		return "FilterNotInConeca";
	}
}
