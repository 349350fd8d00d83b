/**
 * Special filter; apply runs CoinDatabase.applyInConecaFilter.
 */
public class FilterInConeca extends GenericFilter {

	public void apply() {
		Debug.msg(Constants.USERDEBUG, "FilterInConeca.apply", null);
		// Takes no arguments: the whole check lives in CoinDatabase and runs on the singleton
		// getDatabase returns.
		CoinDatabase.getDatabase().applyInConecaFilter();
	}

	public String toString() {
		return "FilterInConeca";
	}
}
