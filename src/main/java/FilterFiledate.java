/*
 * Filter holding a start date, an end date and a local-date flag; apply passes the whole object to
 * the coin database, and toString shows all three values for debug messages.
 */
import java.util.Date;

public class FilterFiledate extends GenericFilter {
	Date    start, end;
	boolean localDate;

	public FilterFiledate() {
		// The default has both dates null and the flag false.
		this(null, null, false);
	}
	
	public FilterFiledate(Date start, Date end, boolean localDate) {
		this.start = start;
		this.end = end;
		this.localDate = localDate;
	}
	
	public void setStart(Date start) {
		this.start = start;
	}
	
	public Date getStart() {
		return start;
	}
	
	public void setEnd(Date end) {
		this.end = end;
	}
	
	public Date getEnd() {
		return end;
	}
	
	public void setLocalDate(boolean localDate) {
		this.localDate = localDate;
	}
	
	public boolean getLocalDate() {
		return localDate;
	}

	public void apply() {
		Debug.msg(Constants.USERDEBUG, "FilterFiledate.apply", null);
		CoinDatabase.getDatabase().applyFilterFiledate(this);
	}
	
	public String toString() {
		return "FilterFiledate Start: " + this.start + " End: " + this.end
			   + " LocalDate: " + this.localDate;
	}
}
