/**
 * One token of an XML text: a start tag (xmlType 1), data (2) or an end tag (3). The string is
 * the tag name for tags and the trimmed text for data.
 */
public class XmlToken {

	public int xmlType;
	private String xmlString;

	public XmlToken(int xmlType, String xmlString) {
		this.xmlType = xmlType;
		this.xmlString = xmlString;
	}

	public String getXmlString() {
		return xmlString;
	}
}
