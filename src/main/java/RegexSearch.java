/**
 * Regular expression search used by the text filters when the regexSearch preference is on.
 */
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegexSearch {

	/**
	 * True when pattern matches somewhere in text; an invalid pattern matches nothing.
	 */
	public boolean performSearch(String text, String pattern) {
		try {
			return Pattern.compile(pattern).matcher(text).find();
		} catch (PatternSyntaxException e) {
			Debug.msg(Constants.INITDEBUG, "RegexSearch.performSearch", "Invalid pattern: " + pattern);
			return false;
		}
	}
}
