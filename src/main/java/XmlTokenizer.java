/**
 * Splits a flat XML text into start tags, data and end tags for XmlProcessor. Text between tags
 * is trimmed and skipped when blank; declarations and comments (<?...?>, <!...>) are skipped.
 */
public class XmlTokenizer {

	private String xml;
	private int position = 0;
	private XmlToken next;

	public XmlTokenizer(String xml) {
		this.xml = xml;
		next = readToken();
	}

	public boolean hasNext() {
		return next != null;
	}

	public XmlToken getNextToken() {
		XmlToken token = next;
		next = readToken();
		return token;
	}

	private XmlToken readToken() {
		while (position < xml.length()) {
			int open = xml.indexOf('<', position);
			if (open != position) {
				// data up to the next tag, or to the end of the text
				int end = (open == -1) ? xml.length() : open;
				String data = xml.substring(position, end).trim();
				position = end;
				if (data.length() > 0) {
					return new XmlToken(2, data);
				}
				continue;
			}
			int close = xml.indexOf('>', open);
			if (close == -1) {
				// an unterminated tag is kept as data
				position = xml.length();
				return new XmlToken(2, xml.substring(open).trim());
			}
			String tag = xml.substring(open + 1, close).trim();
			position = close + 1;
			if (tag.startsWith("?") || tag.startsWith("!")) {
				continue;
			}
			if (tag.startsWith("/")) {
				return new XmlToken(3, tag.substring(1).trim());
			}
			return new XmlToken(1, tag);
		}
		return null;
	}
}
