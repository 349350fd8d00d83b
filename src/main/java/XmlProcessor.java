/*
 * Turns a flat XML string into a table from element names to their text and checks that the tags
 * are properly nested. parse walks the tokens from XmlTokenizer. It pushes each start tag on a
 * stack and, at each matching end tag, stores the most recent text under that tag name. A
 * mismatched or unclosed tag shows an error dialog and makes parse return null.
 */
import java.util.Hashtable;
import java.util.Stack;

import javax.swing.JOptionPane;

public class XmlProcessor {

	String xmlLines;
	Hashtable keyvalList;
	
	
	public XmlProcessor(String xmlLines) {
		
		this.xmlLines = xmlLines;
		
	}
	
	
	public Hashtable parse() {
		
		Stack stack = new Stack();
		XmlTokenizer tokenizer = new XmlTokenizer(xmlLines);
		XmlToken xmlToken;
		// This is cleared at every start and end tag, so only text directly before a closing tag
		// is kept, and an element holding only child elements gets no entry.
		String mostRecentData = null;
		keyvalList = new Hashtable();
		
		while (tokenizer.hasNext()) {
			xmlToken = tokenizer.getNextToken();
			// token types: 1 = start tag, 2 = data, 3 = end tag
			switch (xmlToken.xmlType) {
				case 1:
					stack.push(xmlToken.getXmlString());
					mostRecentData = null;
					break;
				case 2:
					mostRecentData = xmlToken.getXmlString();
					break;
				case 3:
					if ( ! stack.empty() && ((String) stack.peek()).equals(xmlToken.getXmlString()) ) {
						// For example, "<a><b>x</b></a>" stores b mapped to x and nothing for a. A
						// repeated element name keeps its last value, because Hashtable.put
						// replaces the earlier one.
						if (mostRecentData != null) keyvalList.put(stack.pop(),mostRecentData);
						else stack.pop();
						mostRecentData = null;
					} else { 
						errorPopup();
						return null;
					}
					break;
			}
		}
		
		if (! stack.empty()) {
			errorPopup();
			return null;
		}
		
		return keyvalList;
		
	}
	
	
	
	private void errorPopup() {
		
		JOptionPane.showMessageDialog(null, 
			"XML parse error: " + xmlLines, 
			"Parse Error", 
			JOptionPane.ERROR_MESSAGE);
		
	}
	
}
