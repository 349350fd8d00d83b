/*
 * Holds one set of coin selection criteria: an invert flag, eleven combo-box values and two
 * free-text values. The constructors fill every field through the setters. The no-argument form
 * fills in neutral defaults. The Hashtable form starts from those defaults and overrides only the
 * keys present. toXml writes the fields out under the same tag names that the Hashtable
 * constructor reads. apply passes the whole filter to the coin database, and the
 * isFixedFilterActive and isTextFilterActive helpers let callers tell a neutral value from a real
 * criterion.
 */
import java.util.Hashtable;

/**
 * Filter holds filter information and is used to display
 * coins matching this filter.
 */
public class Filter extends GenericFilter {

    // These are all combo box values
    private boolean     invert;
    private String      yearFilter;
    private String      strikeFilter;
    private String      obverseFilter;
    private String      reverseFilter;
    private String      modifierFilter;
    private String      ddoFilter;
    private String      ddrFilter;
    private String      rpdFilter;
    private String      mpdFilter;
    private String      ovdFilter;
    private String      mlFilter;

    // Text-based filters
    private String	attributionsFilter;
    private String	additionalDataFilter;

    // Combo box constants
    public static final String dontCareString = "Don't care";
    public static final String yesString      = "Yes";
    public static final String noString       = "No";

    /**
     * Constructor with arguments
     */
    public Filter(boolean invert,
	          String yearFilter, String strikeFilter,
		  String obverseFilter, String reverseFilter, String modifierFilter,
		  String ddoFilter, String ddrFilter, String rpdFilter, String mpdFilter, String ovdFilter, String mlFilter,
		  String attributionsFilter, String additionalDataFilter) {

	// Initialize each filter element
	setInvert(invert);
	setYearFilter(yearFilter);
	setStrikeFilter(strikeFilter);
	setObverseFilter(obverseFilter);
	setReverseFilter(reverseFilter);
	setModifierFilter(modifierFilter);
	setDdoFilter(ddoFilter);
	setDdrFilter(ddrFilter);
	setRpdFilter(rpdFilter);
	setMpdFilter(mpdFilter);
	setOvdFilter(ovdFilter);
	setMlFilter(mlFilter);

	// Text fields
	if (attributionsFilter != null)
	    setAttributionsFilter(attributionsFilter);
	else
	    setAttributionsFilter(new String(""));
	// Null text arguments are replaced with an empty string because the text setters call trim(),
	// which would throw a NullPointerException on null. The combo setters have no such guard and
	// store null as given.
	if (additionalDataFilter != null)
	    setAdditionalDataFilter(additionalDataFilter);
	else
	    setAdditionalDataFilter(new String(""));
    }

    /**
     * Default constructor
     */
    public Filter() {
	// Defaults are invert false, all eleven combo filters set to dontCareString and both text
	// filters empty, so a new Filter reports no active criterion.
	this(false,
	     dontCareString, dontCareString, dontCareString,
	     dontCareString, dontCareString, dontCareString,
	     dontCareString, dontCareString, dontCareString,
	     dontCareString, dontCareString, "", "");
    }

    /**
     * Constructor from XML hashtable
     *
     * @param ht	Hashtable of filters
     */
    public Filter(Hashtable ht) {
	// Starts from the defaults so that any key missing from the table leaves its field neutral
	// rather than null.
	this();
	if (ht.containsKey("Invert")) {
	    String s = (String)ht.get("Invert");
	    // Boolean.valueOf yields true only for the text "true" in any letter case; every other
	    // string gives false, e.g. "yes" or "1" both give false.
	    Boolean inv = Boolean.valueOf(s);
	    setInvert(inv.booleanValue());
	}
	if (ht.containsKey("YearFilter"))
	    setYearFilter((String)ht.get("YearFilter"));
	if (ht.containsKey("StrikeFilter"))
	    setStrikeFilter((String)ht.get("StrikeFilter"));
	if (ht.containsKey("ObverseFilter"))
	    setObverseFilter((String)ht.get("ObverseFilter"));
	if (ht.containsKey("ReverseFilter"))
	    setReverseFilter((String)ht.get("ReverseFilter"));
	if (ht.containsKey("ModifierFilter"))
	    setModifierFilter((String)ht.get("ModifierFilter"));
	if (ht.containsKey("DdoFilter"))
	    setDdoFilter((String)ht.get("DdoFilter"));
	if (ht.containsKey("DdrFilter"))
	    setDdrFilter((String)ht.get("DdrFilter"));
	if (ht.containsKey("RpdFilter"))
	    setRpdFilter((String)ht.get("RpdFilter"));
	if (ht.containsKey("MpdFilter"))
	    setMpdFilter((String)ht.get("MpdFilter"));
	if (ht.containsKey("OvdFilter"))
	    setOvdFilter((String)ht.get("OvdFilter"));
	if (ht.containsKey("MlFilter"))
	    setMlFilter((String)ht.get("MlFilter"));
	// Text values pass through the trimming setter, so a stored value of "  abc " becomes "abc".
	if (ht.containsKey("AttributionsFilter"))
	    setAttributionsFilter((String)ht.get("AttributionsFilter"));
	if (ht.containsKey("AdditionalDataFilter"))
	    setAdditionalDataFilter((String)ht.get("AdditionalDataFilter"));
    }

    public void setInvert(boolean inv) {
	invert = inv;
    }

    public boolean getInvert() {
	return invert;
    }

    public void setYearFilter(String f) {
	yearFilter = f;
    }

    public String getYearFilter() {
	return yearFilter;
    }

    public void setStrikeFilter(String f) {
	strikeFilter = f;
    }

    public String getStrikeFilter() {
	return strikeFilter;
    }

    public void setObverseFilter(String f) {
	obverseFilter = f;
    }

    public String getObverseFilter() {
	return obverseFilter;
    }

    public void setReverseFilter(String f) {
	reverseFilter = f;
    }

    public String getReverseFilter() {
	return reverseFilter;
    }

    public void setModifierFilter(String f) {
	modifierFilter = f;
    }

    public String getModifierFilter() {
	return modifierFilter;
    }

    public void setDdoFilter(String f) {
	ddoFilter = f;
    }

    public String getDdoFilter() {
	return ddoFilter;
    }

    public void setDdrFilter(String f) {
	ddrFilter = f;
    }

    public String getDdrFilter() {
	return ddrFilter;
    }

    public void setRpdFilter(String f) {
	rpdFilter = f;
    }

    public String getRpdFilter() {
	return rpdFilter;
    }

    public void setMpdFilter(String f) {
	mpdFilter = f;
    }

    public String getMpdFilter() {
	return mpdFilter;
    }

    public void setOvdFilter(String f) {
	ovdFilter = f;
    }

    public String getOvdFilter() {
	return ovdFilter;
    }

    public void setMlFilter(String f) {
	mlFilter = f;
    }

    public String getMlFilter() {
	return mlFilter;
    }

    public void setAttributionsFilter(String f) {
	// Surrounding whitespace is removed on every set, so a value of only spaces is stored as ""
	// and later reads as inactive in isTextFilterActive. A null argument throws here.
	attributionsFilter = f.trim();
    }

    public String getAttributionsFilter() {
	return attributionsFilter;
    }

    public void setAdditionalDataFilter(String f) {
	additionalDataFilter = f.trim();
    }

    public String getAdditionalDataFilter() {
	return additionalDataFilter;
    }

    /**
     * Only an exact, case-sensitive match with dontCareString counts as inactive; any other value,
     * including "don't care" or an empty string, counts as active.
     */
    public boolean isFixedFilterActive(String f) {
	if (f.equals(dontCareString))
	    return false;
	return true;
    }

    /**
     * Only the empty string is inactive. The text setters trim their input, so a stored text
     * filter of blanks arrives here as "" and counts as inactive.
     */
    public boolean isTextFilterActive(String f) {
	if (f.equals(""))
	    return false;
	return true;
    }

    /**
     * Convert a filter to a <CoinFilter> block of XML
     *
     * @return	Coin filter as <BlockName> xxxx </BlockName>
     */
    public String toXml() {
	// Every value is written between single spaces, as in "<YearFilter> 1955 </YearFilter>", each
	// line ends with the platform newline from Constants, and the tag names are the same keys the
	// Hashtable constructor looks up.
	StringBuffer s = new StringBuffer("");

	s.append("<CoinFilter>" + Constants.getConstants().getNewLine());
	s.append("<Invert> " + getInvert() + " </Invert>" +
		 Constants.getConstants().getNewLine());
	s.append("<YearFilter> " + getYearFilter() + " </YearFilter>" +
		 Constants.getConstants().getNewLine());
	s.append("<StrikeFilter> " + getStrikeFilter() + " </StrikeFilter>" +
		 Constants.getConstants().getNewLine());
	s.append("<ObverseFilter> " + getObverseFilter() + " </ObverseFilter>" +
		 Constants.getConstants().getNewLine());
	s.append("<ReverseFilter> " + getReverseFilter() + " </ReverseFilter>" +
		 Constants.getConstants().getNewLine());
	s.append("<ModifierFilter> " + getModifierFilter() + " </ModifierFilter>" +
		 Constants.getConstants().getNewLine());
	s.append("<DdoFilter> " + getDdoFilter() + " </DdoFilter>" +
		 Constants.getConstants().getNewLine());
	s.append("<DdrFilter> " + getDdrFilter() + " </DdrFilter>" +
		 Constants.getConstants().getNewLine());
	s.append("<RpdFilter> " + getRpdFilter() + " </RpdFilter>" +
		 Constants.getConstants().getNewLine());
	s.append("<MpdFilter> " + getMpdFilter() + " </MpdFilter>" +
		 Constants.getConstants().getNewLine());
	s.append("<OvdFilter> " + getOvdFilter() + " </OvdFilter>" +
		 Constants.getConstants().getNewLine());
	s.append("<MlFilter> " + getMlFilter() + " </MlFilter>" +
		 Constants.getConstants().getNewLine());
	s.append("<AttributionsFilter> " + getAttributionsFilter() + " </AttributionsFilter>" +
		 Constants.getConstants().getNewLine());
	s.append("<AdditionalDataFilter> " + getAdditionalDataFilter() + " </AdditionalDataFilter>" +
		 Constants.getConstants().getNewLine());
	s.append("</CoinFilter>" + Constants.getConstants().getNewLine());

	return s.toString();
    }

    /**
     * Apply this filter against all coins.
     */
    public void apply() {
	// Filtering itself happens in the database; this filter only supplies the criteria and is
	// passed in whole.
	CoinDatabase.getDatabase().applyAllFilters(this);
    }

    /**
     * Return type of filter applied
     */
    public String toString() {
	// Returns the same fixed label whatever the field values are, so it names the kind of filter
	// rather than its contents.
	return new String("StandardFilter");
    }
}
