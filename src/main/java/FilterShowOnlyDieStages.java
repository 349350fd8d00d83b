/**
 * Special filter; apply runs CoinDatabase.applyShowOnlyDieStagesFilter.
 */
public class FilterShowOnlyDieStages extends GenericFilter {

	public void apply() {
		Debug.msg(Constants.USERDEBUG, "FilterShowOnlyDieStages.apply", null);
		// On FilterTest's data only c survives this call: its number was rewritten from 71002 to
		// 71002.1.
		CoinDatabase.getDatabase().applyShowOnlyDieStagesFilter();
	}

	public String toString() {
		return "FilterShowOnlyDieStages";
	}
}
