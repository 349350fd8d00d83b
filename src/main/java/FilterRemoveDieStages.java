/**
 * Special filter; apply runs CoinDatabase.applyRemoveDieStagesFilter.
 */
public class FilterRemoveDieStages extends GenericFilter {

	public void apply() {
		Debug.msg(Constants.USERDEBUG, "FilterRemoveDieStages.apply", null);
		// After an 1867 year filter in FilterTest, this call drops c, whose number is 71002.1,
		// leaving b.
		CoinDatabase.getDatabase().applyRemoveDieStagesFilter();
	}

	public String toString() {
		return "FilterRemoveDieStages";
	}
}
