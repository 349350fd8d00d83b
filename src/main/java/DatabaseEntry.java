/*
 * Holds one catalogue record: year, strike, obverse, reverse and modifier strings, six boolean
 * variety flags, a numeric sorting weight, and free-text attribution, additional-data, photo-file
 * and timestamp fields, built from arguments or from a map of named string fields. Static tables
 * list the allowed strings and, for each year from 1866 to 1883, which obverse, reverse and
 * modifier values may appear; validate and validateDiskRecord check a record against them. Two
 * comparison methods order records for sorting, and the attribution text is parsed by position to
 * build file names and to classify records. The apply* methods only ever set the run-time
 * filteredOut flag, so several filters combine and the flag stays set until removeFilter clears
 * it.
 */
import java.awt.Color;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Instances are mutable: every stored field has a public setter except formatRevision, which only
 * the field-map constructor sets, and the filteredOut and duplicateEntry flags, which change only
 * through the filter and flagging methods.
 */
public class DatabaseEntry {

    //
    // raw data fields
    //

    private int year;

    /**
     * Compared by exact string equality against validStrikes in isProof, both comparison methods
     * and the filters, so only those exact strings are ranked or validated.
     */
    private String strike;

    private String obverse;

    private String reverse;

    private String modifier;

    private boolean ddo;

    private boolean ddr;

    private boolean rpd;

    private boolean mpd;

    private boolean ovd;

    private boolean ml;

    /**
     * The final sort key in compare; for format revision 3 or later, validateDiskRecord also
     * requires it to equal the number derived from the attribution text.
     */
    private double sortingWeight;

    /**
     * A ZipProcessor opened on this path supplies the photo and overlay counts, and
     * applyFilterThisOneFilter matches entries by exact equality with it.
     */
    private String photoFile;

    /**
     * Most readers of this text parse it by character position, expecting a designation such as
     * S9-1234 or S9-1234.2 at its start; the setter strips line breaks first.
     */
    private String attributions;

    private String additionalData;
    
    /**
     * Kept as text; applyFilterFiledate parses it with a date pattern only when the filter is not
     * using local file dates.
     */
    private String timeStamp;

    /**
     * Stays 0 for records made by the argument constructors, since only the field-map constructor
     * sets it, and that one uses 1 when the map has no FormatRevision key.
     */
    private int formatRevision;
    
    /**
     * -1 means the count has not been read yet; the getter then reads it once from the photo
     * archive and caches it. overlayCount below works the same way.
     */
    private int photoCount = -1;

    private int overlayCount = -1;
    
    /**
     * Null until setLocalFileDate is called; applyFilterFiledate calls before and after on it when
     * the filter asks for local dates, so it must be set by then.
     */
    private Date localFileDate;

    //
    // run-time fields
    //

    private boolean filteredOut;

    /**
     * Set by flagAsDuplicate and never cleared by this class, not even by removeFilter.
     */
    private boolean duplicateEntry;

    //
    // public static constants
    //

    private static final String PATTERN_DESIGNATOR = "S9-";
	
    /**
     * Consecutive years 1866 to 1883; validate indexes the three ByYear tables with year minus
     * 1866, so those tables must keep one row per entry here, in the same order.
     */
    public static final int[] validYears =
    {
    	1866, 1867, 1868, 1869, 1870, 1871, 1872, 1873, 1874, 1875, 1876,
    	1877, 1878, 1879, 1880, 1881, 1882, 1883
    };

    /**
     * Array order is the strike order used by both comparison methods: Business (0) sorts before
     * Proof (1).
     */
    public static final String[] validStrikes =
    {
    	"Business", "Proof"
    };

    public static final int STRIKE_BUSINESS = 0;

    public static final int STRIKE_PROOF = 1;

    /**
     * Array order sets the obverse order in old_compare; the OBV_ constants below are positions in
     * this array, and the ByYear tables pick entries through them.
     */
    public static final String[] validObverses =
    {
    	"a: Notched arrow", "b: Sliced arrow", "c: Full arrow", "Other"
    };

    public static final int OBV_A = 0;

    public static final int OBV_B = 1;

    public static final int OBV_C = 2;

    public static final int OBV_OTHER = 3;

    public static final String[] validReverses =
    {
    	"I: With rays", "IIa: Rev67", "IIb: Rev68", "IIc: Rev70", "Ip: 66Proof",
    	"IIo: 67Proof", "Other"
    };

    /**
     * REV_ constants are positions in validReverses in declaration order, e.g. REV_67NR is 1 and
     * selects "IIa: Rev67".
     */
    public static final int REV_67WR = 0;

    public static final int REV_67NR = 1;

    public static final int REV_68 = 2;

    public static final int REV_70 = 3;

    public static final int REV_Ip = 4;

    public static final int REV_IIo = 5;

    public static final int REV_OTHER = 6;

    public static final String[] validModifiers =
    {
    	"None", "Narrow date", "Closed 3", "Open 3"
    };
    
    /**
     * MOD_ constants are positions in validModifiers; swizzledModifierIndex relies on MOD_NONE
     * being 0 and MOD_NARROWDATE being 1.
     */
    public static final int MOD_NONE = 0;
    public static final int MOD_NARROWDATE = 1;
    public static final int MOD_CLOSED3 = 2;
    public static final int MOD_OPEN3 = 3;

    //
    // allowed combinations of year, strike, obverse, reverse, modifier
    //

    private static final String[][] validObversesByYear =
    {
	   { validObverses[OBV_A], validObverses[OBV_OTHER] },  // 1866
	   { validObverses[OBV_A], validObverses[OBV_OTHER] },  // 1867
       { validObverses[OBV_A], validObverses[OBV_OTHER] },  // 1868
       { validObverses[OBV_A], validObverses[OBV_B], validObverses[OBV_OTHER] },  // 1869
       { validObverses[OBV_B], validObverses[OBV_OTHER] },  // 1870
       { validObverses[OBV_B], validObverses[OBV_OTHER] },  // 1871
       { validObverses[OBV_B], validObverses[OBV_C], validObverses[OBV_OTHER] },  // 1872
       { validObverses[OBV_C], validObverses[OBV_OTHER] },  // 1873
       { validObverses[OBV_C], validObverses[OBV_OTHER] },  // 1874
       { validObverses[OBV_C], validObverses[OBV_OTHER] },  // 1875
       { validObverses[OBV_C], validObverses[OBV_OTHER] },  // 1876
       { validObverses[OBV_C], validObverses[OBV_OTHER] },  // 1877
       { validObverses[OBV_C], validObverses[OBV_OTHER] },  // 1878
       { validObverses[OBV_C], validObverses[OBV_OTHER] },  // 1879
       { validObverses[OBV_C], validObverses[OBV_OTHER] },  // 1880
       { validObverses[OBV_C], validObverses[OBV_OTHER] },  // 1881
       { validObverses[OBV_C], validObverses[OBV_OTHER] },  // 1882
       { validObverses[OBV_C], validObverses[OBV_OTHER] }   // 1883
    };
    
    /**
     * One row per year from 1866, indexed like validObversesByYear; every row ends with the
     * "Other" entry.
     */
    private static final String[][] validReversesByYear =
    {
	   { validReverses[REV_67WR], validReverses[REV_Ip], validReverses[REV_IIo], validReverses[REV_OTHER] },  // 1866
	   { validReverses[REV_67WR], validReverses[REV_67NR], validReverses[REV_IIo], validReverses[REV_OTHER] },  // 1867
       { validReverses[REV_67NR], validReverses[REV_68], validReverses[REV_OTHER] },  // 1868
       { validReverses[REV_67NR], validReverses[REV_70], validReverses[REV_OTHER] },  // 1869
       { validReverses[REV_67NR], validReverses[REV_70], validReverses[REV_OTHER] },  // 1870
       { validReverses[REV_70], validReverses[REV_OTHER] },  // 1871
       { validReverses[REV_70], validReverses[REV_OTHER] },  // 1872
       { validReverses[REV_70], validReverses[REV_OTHER] },  // 1873
       { validReverses[REV_70], validReverses[REV_OTHER] },  // 1874
       { validReverses[REV_70], validReverses[REV_OTHER] },  // 1875
       { validReverses[REV_70], validReverses[REV_OTHER] },  // 1876
       { validReverses[REV_70], validReverses[REV_OTHER] },  // 1877
       { validReverses[REV_70], validReverses[REV_OTHER] },  // 1878
       { validReverses[REV_70], validReverses[REV_OTHER] },  // 1879
       { validReverses[REV_70], validReverses[REV_OTHER] },  // 1880
       { validReverses[REV_70], validReverses[REV_OTHER] },  // 1881
       { validReverses[REV_70], validReverses[REV_OTHER] },  // 1882
       { validReverses[REV_70], validReverses[REV_OTHER] },  // 1883
    };

    /**
     * Each row lists the modifiers allowed for that year: 1873 has no "None" entry, so an 1873
     * record must carry Closed 3 or Open 3 to validate, and 1869 is the only year allowing Narrow
     * date.
     */
    private static final String[][] validModifiersByYear =
    {
	   { validModifiers[MOD_NONE] },  // 1866
	   { validModifiers[MOD_NONE] },  // 1867
       { validModifiers[MOD_NONE] },  // 1868
       { validModifiers[MOD_NONE], validModifiers[MOD_NARROWDATE] },  // 1869
       { validModifiers[MOD_NONE] },  // 1870
       { validModifiers[MOD_NONE] },  // 1871
       { validModifiers[MOD_NONE] },  // 1872
       { validModifiers[MOD_CLOSED3], validModifiers[MOD_OPEN3] },  // 1873
       { validModifiers[MOD_NONE] },  // 1874
       { validModifiers[MOD_NONE] },  // 1875
       { validModifiers[MOD_NONE] },  // 1876
       { validModifiers[MOD_NONE] },  // 1877
       { validModifiers[MOD_NONE] },  // 1878
       { validModifiers[MOD_NONE] },  // 1879
       { validModifiers[MOD_NONE] },  // 1880
       { validModifiers[MOD_NONE] },  // 1881
       { validModifiers[MOD_NONE] },  // 1882
       { validModifiers[MOD_NONE] }   // 1883
    };

    //
    // static data
    //

    private static final int[] rankingTable =
    {
    	0b00000, 0b10000,
    	0b11000, 0b11100, 0b11110, 0b11111,
    	0b11101,
    	0b11010, 0b11011,
    	0b11001,
    	0b10100, 0b10110,
    	0b10111, 0b10101,
    	0b10010, 0b10011,
    	0b10001,
    	0b01000, 0b01100,
    	0b01110, 0b01111,
    	0b01101,
    	0b01010, 0b01011,
    	0b01001,
    	0b00100, 0b00110, 0b00111, 0b00101,
    	0b00010, 0b00011,
    	0b00001
    };

    //
    // table columns
    //

    public static final int YEAR_COLUMN = 0;

    public static final int STRIKE_COLUMN = 1;

    public static final int OBVERSE_COLUMN = 2;

    public static final int REVERSE_COLUMN = 3;

    public static final int MODIFIER_COLUMN = 4;

    public static final int DDO_COLUMN = 5;

    public static final int DDR_COLUMN = 6;

    public static final int RPD_COLUMN = 7;

    public static final int MPD_COLUMN = 8;

    public static final int OVD_COLUMN = 9;

    public static final int ML_COLUMN = 10;

    public static final int ATTRIBUTIONS_COLUMN = 11;

    public static final int ADDITIONALDATA_COLUMN = 12;

    //
    // constructors
    //

    public DatabaseEntry(int year, String strike, String obverse,
	    String reverse, String modifier, boolean ddo, boolean ddr,
	    boolean rpd, boolean mpd, boolean ovd, boolean ml, double sortingWeight, String photoFile,
	    String attributions, String additionalData, String timeStamp)
    {
	filteredOut = false;
	duplicateEntry = false;

	setYear(year);
	setStrike(strike);
	setObverse(obverse);
	setReverse(reverse);
	setModifier(modifier);
	setDdo(ddo);
	setDdr(ddr);
	setRpd(rpd);
	setMpd(mpd);
	setOvd(ovd);
	setMl(ml);
	setSortingWeight(sortingWeight);
	
	// Null text arguments become empty strings, so after construction the text fields are never
	// null and methods such as isPattern, which call methods on them, always have a string to work
	// on.
	if (photoFile != null)
	    setPhotoFile(photoFile);
	else
	    setPhotoFile("");
	if (attributions != null)
	    setAttributions(attributions);
	else
	    setAttributions("");
	if (additionalData != null)
	    setAdditionalData(additionalData);
	else
	    setAdditionalData("");
	if (timeStamp != null)
	    setTimestamp(timeStamp);
	else
	    setTimestamp("");
    }

    public DatabaseEntry()
    {
	// Defaults: year 1866, Business strike, obverse a, reverse I, modifier None, all flags false,
	// sorting weight 100.0 and empty text fields; formatRevision is left at 0.
	this(validYears[0], validStrikes[STRIKE_BUSINESS], validObverses[OBV_A],
	    validReverses[REV_67WR], validModifiers[MOD_NONE], false, false,
	    false, false, false, false, 100.0, null, null, null, null);
    }

    /**
     * Starts from the defaults and overrides only the keys present in the map, whose values are
     * cast to String.
     */
    public DatabaseEntry(Hashtable ht)
    {
	this();

	//
	// use data from field list, where present (if absent, the default
	// set by the constructor above is kept)
	//

	if (ht.containsKey("Year"))
	{
	    String s = (String)ht.get("Year");
	    // Integer.parseInt throws NumberFormatException for non-numeric text, and nothing here
	    // catches it; the same holds for FormatRevision below.
	    int year = Integer.parseInt(s);
	    setYear(year);
	}
	if (ht.containsKey("Strike"))
	{
	    String strike = (String)ht.get("Strike");
	    setStrike(strike);
	}
	if (ht.containsKey("Obverse"))
	{
	    String obverse = (String)ht.get("Obverse");
	    setObverse(obverse);
	}
	if (ht.containsKey("Reverse"))
	{
	    String reverse = (String)ht.get("Reverse");
	    setReverse(reverse);
	}
	if (ht.containsKey("Modifier"))
	{
	    String modifier = (String)ht.get("Modifier");
	    setModifier(modifier);
	}
	if (ht.containsKey("DDO"))
	{
	    String s = (String) ht.get("DDO");
	    // Boolean.valueOf yields true only for "true" in any letter case; any other text, such as
	    // "Yes" or "1", gives false.
	    Boolean ddo = Boolean.valueOf(s);
	    setDdo(ddo);
	}
	if (ht.containsKey("DDR"))
	{
	    String s = (String) ht.get("DDR");
	    Boolean ddr = Boolean.valueOf(s);
	    setDdr(ddr);
	}
	if (ht.containsKey("RPD"))
	{
	    String s = (String) ht.get("RPD");
	    Boolean rpd = Boolean.valueOf(s);
	    setRpd(rpd);
	}
	if (ht.containsKey("MPD"))
	{
	    String s = (String) ht.get("MPD");
	    Boolean mpd = Boolean.valueOf(s);
	    setMpd(mpd);
	}
	if (ht.containsKey("OVD"))
	{
	    String s = (String) ht.get("OVD");
	    Boolean ovd = Boolean.valueOf(s);
	    setOvd(ovd);
	}
	if (ht.containsKey("ML"))
	{
	    String s = (String) ht.get("ML");
	    Boolean ml = Boolean.valueOf(s);
	    setMl(ml);
	}
	if (ht.containsKey("SortingWeight"))
	{
	    String weight = (String) ht.get("SortingWeight");
	    // The weight is trimmed before parsing, so " 91234.2 " gives 91234.2; a present but
	    // unparseable value throws NumberFormatException.
	    if (weight != null)
	        setSortingWeight(Double.parseDouble(weight.trim()));
	    else
	        setSortingWeight(100);
	}
	if (ht.containsKey("Attributions"))
	{
	    String attributions = (String) ht.get("Attributions");

	    if (attributions != null)
		setAttributions(attributions);
	}
	if (ht.containsKey("AdditionalData"))
	{
	    String additionalData = (String) ht.get("AdditionalData");

	    if (additionalData != null)
		setAdditionalData(additionalData);
	}
	if (ht.containsKey("Timestamp"))
	{
	    String timeStamp = (String) ht.get("Timestamp");

	    if (timeStamp != null)
		setTimestamp(timeStamp);
	}
	// A map without this key counts as revision 1, which keeps validateDiskRecord from applying
	// its attribution check, since that check needs revision 3 or more.
	if (ht.containsKey("FormatRevision"))
	{
	    String s = (String) ht.get("FormatRevision");

	    setFormatRevision(Integer.parseInt(s));
	}
	else
	    // no format revision stored: treat as revision 1
	    setFormatRevision(1);
    }

    //
    // public accessors for basic data fields
    //

    public int getYear()
    {
	return year;
    }

    public void setYear(int year)
    {
	this.year = year;
    }

    public String getStrike()
    {
        return strike;
    }

    public boolean isProof()
    {
        // Calls equals on strike, so strike must be non-null; only the exact, case-sensitive
        // string "Proof" counts.
        if (strike.equals(validStrikes[STRIKE_PROOF])) return true;
        return false;
    }

    public void setStrike(String strike)
    {
        this.strike = strike;
    }

    public String getObverse()
    {
	return obverse;
    }

    public void setObverse(String obverse)
    {
        this.obverse = obverse;
    }

    public String getReverse()
    {
	return reverse;
    }

    public void setReverse(String reverse)
    {
        this.reverse = reverse;
    }

    public String getModifier()
    {
	return modifier;
    }

    public void setModifier(String modifier)
    {
	this.modifier = modifier;
    }

    public boolean getDdo()
    {
	return ddo;
    }

    public void setDdo(boolean ddo)
    {
	this.ddo = ddo;
    }

    public boolean getDdr()
    {
	return ddr;
    }

    public void setDdr(boolean ddr)
    {
	this.ddr = ddr;
    }

    public boolean getRpd()
    {
	return rpd;
    }

    public void setRpd(boolean rpd)
    {
	this.rpd = rpd;
    }

    public boolean getMpd()
    {
	return mpd;
    }

    public void setMpd(boolean mpd)
    {
	this.mpd = mpd;
    }

    public boolean getOvd()
    {
	return ovd;
    }

    public void setOvd(boolean ovd)
    {
	this.ovd = ovd;
    }

    public boolean getMl()
    {
	return ml;
    }

    public void setMl(boolean ml)
    {
	this.ml = ml;
    }

    public double getSortingWeight()
    {
        return sortingWeight;
    }
    
    public void setSortingWeight(double weight)
    {
        this.sortingWeight = weight;
    }
    
    public String getAttributions()
    {
	return attributions;
    }
    
    /**
     * Builds a file-name form of the leading designation: the first seven characters, plus an
     * underscore and the digit run that follows a '.' in position 7. Example: "S9-1234.2 FS-101"
     * gives "S9-1234_2", and "S9-1234 note" gives "S9-1234". Attributions shorter than seven
     * characters make charAt throw StringIndexOutOfBoundsException.
     */
    public String getSNVAttributionForUseInFilename()
    {
    StringBuffer s = new StringBuffer();
    int j;
    
        // format is tricky; look for valid SNV number starting at zeroth character
    
        for (j = 0; j < 7; j++)
            s.append(attributions.charAt(j));
        
        // if a '.' follows, append the digits after it; stop at the first non-digit
        
        if (attributions.length() <= 7) return s.toString();
        
    	// j is 7 here, the character just after the copied prefix; the length test above
    	// guarantees it exists.
    	if (attributions.charAt(j) == '.')
        {
    		s.append("_");
    		// Digits are copied until the first non-digit or the end of the text, so "S9-1234.12a"
    		// yields the suffix "_12".
    		for (j++; j < attributions.length(); j++)
        	{
    			if (!Character.isDigit(attributions.charAt(j))) break;
    			s.append(attributions.charAt(j));
        	}
        }
    	
    	return s.toString();
    }
 
    public String getUserdataFilename()
    {
    StringBuffer s = new StringBuffer();
    
    s.append(Constants.getConstants().getUserdataDirectory());
    s.append(Constants.getConstants().getFileSeparator());
    // Joins the user-data directory, the separator Constants reports and year-dash-designation;
    // e.g. year 1869 with attributions "S9-1234.2" ends in "1869-S9-1234_2".
    s.append(getYear() + "-" + getSNVAttributionForUseInFilename());
    
    return s.toString();
    }

    public void setAttributions(String s)
    {
	// removeReturns folds line breaks into single spaces, so the stored value has no CR or LF
	// characters.
	attributions = removeReturns(s);
    }

    public String getAdditionalData()
    {
	return additionalData;
    }
    
    public void setAdditionalData(String s)
    {
	additionalData = removeReturns(s);
    }

    public String getPhotoFile()
    {
	return photoFile;
    }

    public void setPhotoFile(String s)
    {
	photoFile = removeReturns(s);
    }
    
    public String getTimestamp()
    {
	return timeStamp;
    }
    
    public void setTimestamp(String s)
    {
	timeStamp = removeReturns(s);
    }
    
    public int getFormatRevision()
    {
	return formatRevision;
    }
    
    /**
     * Private: only the field-map constructor assigns the revision.
     */
    private void setFormatRevision(int revision)
    {
	formatRevision = revision;
    }
    
    public void setPhotoCount(int count)
    {
	photoCount = count;
    }
   
    public int getPhotoCount()
    {
    	// The first call opens the photo archive and caches the image count; later calls return
    	// the cached value unless setPhotoCount stores -1 again.
    	if (photoCount != -1) return photoCount;
    	
        ZipProcessor z = new ZipProcessor(photoFile);
        
        setPhotoCount(z.readNumberOfImages());
        
        return photoCount;
    }
 
    public void setOverlayCount(int count)
    {
	overlayCount = count;
    }
   
    public int getOverlayCount()
    {
    	// Same lazy pattern as getPhotoCount, caching the overlay-image count separately.
    	if (overlayCount != -1) return overlayCount;
    	
        ZipProcessor z = new ZipProcessor(photoFile);
        
        setOverlayCount(z.readNumberOfOverlayImages());
        
        return overlayCount;
    }
 
    public void setLocalFileDate(Date d)
    {
    	localFileDate = d;
    }
    
    public Date getLocalFileDate()
    {
    	return localFileDate;
    }
    
    //
    // public accessors for run-time fields
    //

    public boolean isFilteredOut()
    {
	return filteredOut;
    }

    public void flagAsDuplicate()
    {
	// Only sets the flag; nothing in this class clears it.
	duplicateEntry = true;
    }

    public boolean isDuplicate()
    {
	return duplicateEntry;
    }
    
    public boolean isPattern()
    {
	// Case-sensitive prefix test for "S9-"; the constructors ensure attributions is non-null.
	if (attributions.startsWith(PATTERN_DESIGNATOR)) return true;
	
	return false;
    }
    
    //
    // private methods
    //

    private String removeReturns(String s)
    {
	// Splits on every CR and LF character and rejoins the pieces with single spaces;
	// StringTokenizer skips empty tokens, so runs of breaks and leading or trailing breaks leave
	// no extra spaces. Example: "a", CR, LF, CR, LF, "b", LF becomes "a b", and text holding only
	// breaks becomes empty.
	String outputString = "";

	StringTokenizer tokenizer = new StringTokenizer(s, "\r\n");

	while (tokenizer.hasMoreTokens())
	{
	    String token = tokenizer.nextToken();

	    // Tokens are never empty, so the output is non-empty after the first token and the space
	    // goes only between tokens.
	    if (!outputString.equals(""))
		outputString += " ";

	    outputString += token;
	}

	return outputString;
    }

    //
    // sorting
    //

    public int compare(DatabaseEntry e2)
    {
	// year then strike then sorting weight
    	
        if (getYear() < e2.getYear())
            return -1;
    
        if (getYear() > e2.getYear())
            return 1;
    
        // Year ties fall to strike order; a strike not in validStrikes gets index -1 and sorts
        // ahead of both listed strikes.
        if (strikeIndex(getStrike()) < strikeIndex(e2.getStrike()))
            return -1;
    
        if (strikeIndex(getStrike()) > strikeIndex(e2.getStrike()))
            return 1;
        
        // The last key is the sorting weight, e.g. 91234.0 before 91234.2; obverse, reverse,
        // modifier and flags play no part here, unlike in old_compare.
        if (getSortingWeight() < e2.getSortingWeight())
            return -1;
    
        if (getSortingWeight() > e2.getSortingWeight())
            return 1;
    
        // Records with equal year, strike and weight compare as equal even if other fields differ.
        return 0;
    }
    
    /**
     * Like compare, it returns only -1, 0 or 1; the index lookups return -1 for strings not in the
     * valid arrays, so such values sort ahead of every listed one.
     */
    public int old_compare(DatabaseEntry e2)
    {
	// year then strike then obverse type then reverse type then
	// modifier (narrow date before no modifier) then
	// variety flags by ranking table, then ML, then sorting weight

	
	if (getYear() < e2.getYear())
	    return -1;

	if (getYear() > e2.getYear())
	    return 1;

	if (strikeIndex(getStrike()) < strikeIndex(e2.getStrike()))
	    return -1;

	if (strikeIndex(getStrike()) > strikeIndex(e2.getStrike()))
	    return 1;

	if (obverseIndex(getObverse()) < obverseIndex(e2.getObverse()))
	    return -1;

	if (obverseIndex(getObverse()) > obverseIndex(e2.getObverse()))
	    return 1;

	if (reverseIndex(getReverse()) < reverseIndex(e2.getReverse()))
	    return -1;

	if (reverseIndex(getReverse()) > reverseIndex(e2.getReverse()))
	    return 1;

	// The swap gives "Narrow date" (index 1) rank 0 and "None" (index 0) rank 1, while Closed 3
	// and Open 3 keep 2 and 3.
	if (swizzledModifierIndex(modifierIndex(getModifier())) < swizzledModifierIndex(
		modifierIndex(e2.getModifier())))
	    return -1;

	if (swizzledModifierIndex(modifierIndex(getModifier())) > swizzledModifierIndex(
		modifierIndex(e2.getModifier())))
	    return 1;

	// Packs five flags into a 5-bit value, DDO in bit 4 down to OVD in bit 0; ML is left out and
	// compared separately. Example: DDO and RPD set gives 0b10100.
	int val1 = 0;

	if (getDdo()) val1 |= 1;
	val1 <<= 1;

	if (getDdr()) val1 |= 1;
	val1 <<= 1;

	if (getRpd()) val1 |= 1;
	val1 <<= 1;

	if (getMpd()) val1 |= 1;
	val1 <<= 1;

	if (getOvd()) val1 |= 1;

	int val2 = 0;

	if (e2.getDdo()) val2 |= 1;
	val2 <<= 1;

	if (e2.getDdr()) val2 |= 1;
	val2 <<= 1;

	if (e2.getRpd()) val2 |= 1;
	val2 <<= 1;

	if (e2.getMpd()) val2 |= 1;
	val2 <<= 1;

	if (e2.getOvd()) val2 |= 1;

	// look up the position of each flag combination in the ranking table

	int val1Rank, val2Rank;

	// rankingTable holds each of the 32 five-bit values once, so this search always finds a match
	// and the rank is its position. No flags ranks 0, DDO alone (0b10000) ranks 1, DDO with RPD
	// (0b10100) ranks 10, and DDR alone (0b01000) ranks 17; after the empty combination, all
	// sixteen combinations with DDO come before those without.
	for (val1Rank = 0; val1Rank < rankingTable.length; val1Rank++)
	    if (val1 == rankingTable[val1Rank])
		break;

	for (val2Rank = 0; val2Rank < rankingTable.length; val2Rank++)
	    if (val2 == rankingTable[val2Rank])
		break;

	if (val1Rank < val2Rank) return -1;

	if (val1Rank > val2Rank) return 1;

	// entries without ML sort first

	if (!getMl() && e2.getMl()) return -1;
	if (getMl() && !e2.getMl()) return 1;
	
	// Sorting weight is the last tie-breaker, as in compare.
	if (getSortingWeight() < e2.getSortingWeight()) return -1;
	if (getSortingWeight() > e2.getSortingWeight()) return 1;

	return 0;
    }

    /**
     * Linear lookups return the position in the matching valid* array, or -1 when the value is
     * absent.
     */
    private int yearIndex(int year)
    {
	for (int i = 0; i < validYears.length; i++)
	    if (year == validYears[i])
		return i;

	return -1;
    }

    /**
     * Calls equals on the argument, so a null strike throws NullPointerException; the obverse,
     * reverse and modifier lookups below behave the same way.
     */
    private int strikeIndex(String strike)
    {
        for (int i = 0; i < validStrikes.length; i++)
            if (strike.equals(validStrikes[i]))
                return i;
 
        return -1;
    }

    private int obverseIndex(String obverse)
    {
	for (int i = 0; i < validObverses.length; i++)
	    if (obverse.equals(validObverses[i]))
		return i;

	return -1;
    }

    private int reverseIndex(String reverse)
    {
	for (int i = 0; i < validReverses.length; i++)
	    if (reverse.equals(validReverses[i]))
		return i;

	return -1;
    }

    private int modifierIndex(String modifier)
    {
	for (int i = 0; i < validModifiers.length; i++)
	    if (modifier.equals(validModifiers[i]))
		return i;

	return -1;
    }

    private int swizzledModifierIndex(int index)
    {
	// swaps MOD_NONE and MOD_NARROWDATE so narrow date sorts first
	if (index == MOD_NONE) return 1;
	
	if (index == MOD_NARROWDATE) return 0;

	return index;
    }

    /**
     * Checks that obverse, reverse and modifier appear in this year's rows, plus the narrow-date
     * rule. The year must lie in 1866–1883: the row index is year minus 1866 (1873 gives row 7),
     * and any other year indexes outside the tables and throws ArrayIndexOutOfBoundsException.
     */
    public boolean validate()
    {
	int yearIndex = getYear() - 1866;
	boolean ok;

	ok = false;
	for (int i = 0; i < validObversesByYear[yearIndex].length; i++)
	    if (getObverse().equals(validObversesByYear[yearIndex][i]))
	    {
		ok = true;
		break;
	    }
	if (!ok) return false;

	ok = false;
	for (int i = 0; i < validReversesByYear[yearIndex].length; i++)
	    if (getReverse().equals(validReversesByYear[yearIndex][i]))
	    {
		ok = true;
		break;
	    }
	if (!ok)
	{
            // Diagnostic output to standard output: the rejected reverse, the row index and the
            // row length, then the row's last allowed entry, which is "Other" in every row.
            int n = validReversesByYear[yearIndex].length;
        
            System.out.println(getReverse() + " " + yearIndex + " " + n);
            System.out.println(validReversesByYear[yearIndex][n-1]);
            
            return false;
	}

	ok = false;
	for (int i = 0; i < validModifiersByYear[yearIndex].length; i++)
	    if (getModifier().equals(validModifiersByYear[yearIndex][i]))
	    {
		ok = true;
		break;
	    }
	
	// special validation for narrow date: only allowed for 1869 IIa
	
	if (getYear() == 1869 && getModifier().equals(validModifiers[MOD_NARROWDATE]))
	{
	    // Narrow date is already allowed by the 1869 modifier row; this adds that such records
	    // must also have obverse a and reverse IIa, so an 1869 narrow date with obverse b fails.
	    if (!getObverse().equals(validObverses[OBV_A])) return false;
	    if (!getReverse().equals(validReverses[REV_67NR])) return false;
	}
	
	// The modifier result is checked after the narrow-date rule; both failures return false, so
	// the order does not change the outcome.
	if (!ok) return false;

	return true;
    }

    /**
     * Checks that every coded field is one of the listed strings before calling validate, which
     * also keeps validate's year-minus-1866 row index inside the tables.
     */
    public boolean validateDiskRecord()
    {
	// stricter validation for disk file read
	
	if (yearIndex(getYear()) == -1) return false;
        if (strikeIndex(getStrike()) == -1) return false;
	if (obverseIndex(getObverse()) == -1) return false;
	if (reverseIndex(getReverse()) == -1) return false;
	if (modifierIndex(getModifier()) == -1) return false;
	
	// Applied only for revision 3 and later; records read from a map without FormatRevision count
	// as revision 1 and skip it.
	if (getFormatRevision() >= 3)
	{
            StringBuffer s2 = new StringBuffer();
	
            // try to verify that attributions field numeric part matches sorting field
            
            String s = getAttributions().trim();
            
            // Reads a fixed layout: 'S', one character kept, '-', four characters kept, then an
            // optional '.' and digits. Example: "S9-1234.2" collects "91234.2" and "S9-1234"
            // collects "91234". Trimmed text shorter than seven characters is rejected.
            if (s.length() < 7) return false;
            int j = 0;
            if (s.charAt(j) != 'S') return false;
            j++;
            s2.append(s.charAt(j));
            j++;
            if (s.charAt(j) != '-') return false;
            j++;
            s2.append(s.charAt(j));
            j++;
            s2.append(s.charAt(j));
            j++;
            s2.append(s.charAt(j));
            j++;
            s2.append(s.charAt(j));
            j++;
            
            // j is 7 here; the length test keeps charAt in range when the designation has exactly
            // seven characters.
            if (s.length() >= 8 && s.charAt(j) == '.')
            {
            	j++;
            	s2.append('.');
        		for ( ; j < s.length() ; j++)
        		{
        			if (!Character.isDigit(s.charAt(j))) break;
        			s2.append(s.charAt(j));
        		}
            }
    
            String s3 = s2.toString();
            // Non-numeric kept characters reject the record.
            double attributionValue;
            try { attributionValue = Double.parseDouble(s3); }  // may have fractional part of stage
            catch (NumberFormatException e) { return false; }
            
            // Exact double equality: for "S9-1234.2" the weight must be exactly 91234.2.
            if (attributionValue != getSortingWeight()) return false;
	}
            
	return validate();
    }

    /**
     * Marks the entry filtered out at the first active criterion it fails. It never clears
     * filteredOut, so removeFilter must run first for a fresh result.
     */
    public void applyFilter(Filter filter)
    {
	// An inverted filter is handled entirely by applyFilterNot.
	if (filter.getInvert())
	{
	    applyFilterNot(filter);
	    return;
	}

	String s = filter.getYearFilter();
	// The year filter text is parsed as an int, so an active year filter must be numeric or
	// parseInt throws NumberFormatException.
	if (filter.isFixedFilterActive(s))
	    if (year != Integer.parseInt(s))
	    {
		filteredOut = true;
		return;
	    }
	
	s = filter.getStrikeFilter();
        if (filter.isFixedFilterActive(s))
            if (!strike.equals(s))
            {
                 filteredOut = true;
                 return;
            }
	
	s = filter.getObverseFilter();
	if (filter.isFixedFilterActive(s))
	    if (!obverse.equals(s))
	    {
		filteredOut = true;
		return;
	    }

	s = filter.getReverseFilter();
	if (filter.isFixedFilterActive(s))
	    if (!reverse.equals(s))
	    {
		filteredOut = true;
		return;
	    }

	s = filter.getModifierFilter();
	if (filter.isFixedFilterActive(s))
	    if (!modifier.equals(s))
	    {
		filteredOut = true;
		return;
	    }

	// "No" drops entries with the flag set and "Yes" drops those without; any other active value
	// drops nothing. The five checks below follow the same rule.
	s = filter.getDdoFilter();
	if (filter.isFixedFilterActive(s))
	    if ((s.equals("No") && ddo) || (s.equals("Yes") && !ddo))
	    {
		filteredOut = true;
		return;
	    }

	s = filter.getDdrFilter();
	if (filter.isFixedFilterActive(s))
	    if ((s.equals("No") && ddr) || (s.equals("Yes") && !ddr))
	    {
		filteredOut = true;
		return;
	    }

	s = filter.getRpdFilter();
	if (filter.isFixedFilterActive(s))
	    if ((s.equals("No") && rpd) || (s.equals("Yes") && !rpd))
	    {
		filteredOut = true;
		return;
	    }

	s = filter.getMpdFilter();
	if (filter.isFixedFilterActive(s))
	    if ((s.equals("No") && mpd) || (s.equals("Yes") && !mpd))
	    {
		filteredOut = true;
		return;
	    }

	s = filter.getOvdFilter();
	if (filter.isFixedFilterActive(s))
	    if ((s.equals("No") && ovd) || (s.equals("Yes") && !ovd))
	    {
		filteredOut = true;
		return;
	    }

	s = filter.getMlFilter();
	if (filter.isFixedFilterActive(s))
	    if ((s.equals("No") && ml) || (s.equals("Yes") && !ml))
	    {
		filteredOut = true;
		return;
	    }

	// Case-insensitive substring test: attribution text "S9-1234 FS-101" passes the filter "fs-1".
	s = filter.getAttributionsFilter();
	if (filter.isTextFilterActive(s))
	    if (attributions.toLowerCase().indexOf(
		s.toLowerCase()) == -1)
	    {
		filteredOut = true;
		return;
	    }

	s = filter.getAdditionalDataFilter();
	if (filter.isTextFilterActive(s))
	{
	    // When the global regex option is on, the lowercased text and lowercased filter string go
	    // to RegexSearch; otherwise a case-insensitive substring test is used.
	    if (Constants.getConstants().getRegexSearch())
	    {
		if (!new RegexSearch().performSearch(
		    additionalData.toLowerCase(), s.toLowerCase()))
		{
		    filteredOut = true;
		    return;
		}
	    }
	    else if (additionalData.toLowerCase().indexOf(s.toLowerCase()) == -1)
	    {
		filteredOut = true;
		return;
	    }
	}
    }


    /**
     * The entry is excluded as soon as any single active criterion matches, so the result is not
     * the negation of applyFilter's combined test. Example: with year 1869 and DDO "Yes" both
     * active, an 1869 entry without DDO is still excluded by the year test.
     */
    public void applyFilterNot(Filter filter)
    {
	String s = filter.getYearFilter();
	if (filter.isFixedFilterActive(s))
	    if (year == Integer.parseInt(s))
	    {
		filteredOut = true;
		return;
	    }
	
	s = filter.getStrikeFilter();
        if (filter.isFixedFilterActive(s))
            if (strike.equals(s))
            {
                 filteredOut = true;
                 return;
            }
	
	s = filter.getObverseFilter();
	if (filter.isFixedFilterActive(s))
	    if (obverse.equals(s))
	    {
		filteredOut = true;
		return;
	    }

	s = filter.getReverseFilter();
	if (filter.isFixedFilterActive(s))
	    if (reverse.equals(s))
	    {
		filteredOut = true;
		return;
	    }

	s = filter.getModifierFilter();
	if (filter.isFixedFilterActive(s))
	    if (modifier.equals(s))
	    {
		filteredOut = true;
		return;
	    }

	// Mirror of the Yes/No rule: "Yes" excludes entries with the flag and "No" excludes those
	// without.
	s = filter.getDdoFilter();
	if (filter.isFixedFilterActive(s))
	    if ((s.equals("Yes") && ddo) || (s.equals("No") && !ddo))
	    {
		filteredOut = true;
		return;
	    }

	s = filter.getDdrFilter();
	if (filter.isFixedFilterActive(s))
	    if ((s.equals("Yes") && ddr) || (s.equals("No") && !ddr))
	    {
		filteredOut = true;
		return;
	    }

	s = filter.getRpdFilter();
	if (filter.isFixedFilterActive(s))
	    if ((s.equals("Yes") && rpd) || (s.equals("No") && !rpd))
	    {
		filteredOut = true;
		return;
	    }

	s = filter.getMpdFilter();
	if (filter.isFixedFilterActive(s))
	    if ((s.equals("Yes") && mpd) || (s.equals("No") && !mpd))
	    {
		filteredOut = true;
		return;
	    }

	s = filter.getOvdFilter();
	if (filter.isFixedFilterActive(s))
	    if ((s.equals("Yes") && ovd) || (s.equals("No") && !ovd))
	    {
		filteredOut = true;
		return;
	    }

	s = filter.getMlFilter();
	if (filter.isFixedFilterActive(s))
	    if ((s.equals("Yes") && ml) || (s.equals("No") && !ml))
	    {
		filteredOut = true;
		return;
	    }

	s = filter.getAttributionsFilter();
	if (filter.isTextFilterActive(s))
	    if (attributions.toLowerCase().indexOf(
		s.toLowerCase()) != -1)
	    {
		filteredOut = true;
		return;
	    }

	s = filter.getAdditionalDataFilter();
	if (filter.isTextFilterActive(s))
	{
	    if (Constants.getConstants().getRegexSearch())
	    {
		if (new RegexSearch().performSearch(
		    additionalData.toLowerCase(), s.toLowerCase()))
		{
		    filteredOut = true;
		    return;
		}
	    }
	    else if (additionalData.toLowerCase().indexOf(s.toLowerCase()) != -1)
	    {
		filteredOut = true;
		return;
	    }
	}
    }

    /**
     * Excludes only an entry whose photo file equals the given path exactly; other entries keep
     * their current flag.
     */
    public void applyFilterThisOneFilter(String photoFile)
    {
	if (getPhotoFile().equals(photoFile))
	    filteredOut = true;
    }

    /**
     * Detects a designation with a stage suffix: the first 'S', then a digit, a '-', and a '.'
     * five characters after the '-'. Example: "S9-1234.2" gives true and "S9-1234 x" gives false.
     */
    public boolean isDieStage()
    {
    int n = -1;
    
        // A staged designation needs at least eight characters, so shorter text returns false
        // before any indexing.
        if (attributions.length() <= 7) return false;
    
        // format is tricky; look for valid SNV designation starting at zeroth character
    
        n = attributions.indexOf("S");
        if (n == -1) return false;
        
        n++;
        if (!(Character.isDigit(attributions.charAt(n)))) return false;

        n++;
        if (attributions.charAt(n) != '-') return false;
        
        n += 5;
        if (attributions.charAt(n) != '.') return false;
        
        return true;
    }
    
    /**
     * Drops staged designations; applyShowOnlyDieStagesFilter below keeps only them.
     */
    public void applyRemoveDieStagesFilter()
    {
        if (isDieStage()) filteredOut = true;
    }
    
    public void applyShowOnlyDieStagesFilter()
    {
        if (!isDieStage()) filteredOut = true;
    }
    
    /**
     * True when the first 'S' is followed by a digit, a '-', and then '8', e.g. "S9-8001";
     * "S9-1234" gives false.
     */
    public boolean isOddball()
    {
    int n = -1;
    
        // format is tricky; look for valid SNV designation starting at zeroth character
    
        n = attributions.indexOf("S");
        if (n == -1) return false;
        
        n++;
        if (!(Character.isDigit(attributions.charAt(n)))) return false;

        n++;
        if (attributions.charAt(n) != '-') return false;
        
        n++;
        if (attributions.charAt(n) == '8') return true;
        
        return false;
    }
    
    public void applyInFletcherFilter()
    {
        if (!isInFletcher())
        {
            filteredOut = true;
            return;
        }
    }
    
    public void applyNotInFletcherFilter()
    {
        if (isInFletcher())
        {
            filteredOut = true;
            return;
        }
    }
    
    /**
     * True when "F-" or "F#" appears anywhere in the attributions; the two Fletcher filter methods
     * above apply this test in opposite senses.
     */
    public boolean isInFletcher()
    {
        if (attributions.indexOf("F-") == -1)
        {
            if (attributions.indexOf("F#") == -1) return false;
        }

        return true;
    }
    
    public void applyInCPGFilter()
    {
        if (!isInCPG())
        {
            filteredOut = true;
            return;
        }
    }
    
    public void applyNotInCPGFilter()
    {
        if (isInCPG())
        {
            filteredOut = true;
            return;
        }
    }
    
    /**
     * Plain substring test for "FS-"; text holding only "FS-101" counts here but not for
     * isInFletcher.
     */
    public boolean isInCPG()
    {
        if (attributions.indexOf("FS-") == -1) return false;
        return true;
    }
    
    public void applyInConecaFilter()
    {
        if (!isInConeca())
        {
            filteredOut = true;
            return;
        }
    }
    
    public void applyNotInConecaFilter()
    {
        if (isInConeca())
        {
            filteredOut = true;
            return;
        }
    }
    
    /**
     * True when "-O-" or "-R-" appears anywhere in the attributions.
     */
    public boolean isInConeca()
    {
        if (attributions.indexOf("-O-") == -1)
        {
            if (attributions.indexOf("-R-") == -1) return false;
        }

        return true;
    }
    
    /**
     * getOverlayCount may open the photo archive on first use; a count of zero or less excludes
     * the entry.
     */
    public void applyHasOverlaysFilter()
    {
    	if (getOverlayCount() <= 0)
    		filteredOut = true;
    }
    
    /**
     * Counts all six flags, ML included, and keeps the entry only when two or more are set: DDO
     * with RPD gives 2 and is kept, while DDO alone gives 1 and is excluded.
     */
    public void applyMultipleVarietiesFilter()
    {
    int count = 0;
    
    	if (ddo) count++;
    	if (ddr) count++;
    	if (rpd) count++;
    	if (mpd) count++;
    	if (ovd) count++;
    	if (ml) count++;
    	
    	if (count <= 1) filteredOut = true;	
    }
    
    /**
     * Takes either the local file date or the parsed stored timestamp, then excludes entries
     * outside the filter's start and end; dates equal to either bound are kept, since only before
     * and after are tested.
     */
    public void applyFilterFiledate(FilterFiledate filter)
    {
    Date fileDate;

    	// The local date is used as stored; if setLocalFileDate was never called, the range test
    	// below calls methods on null.
    	if (filter.getLocalDate())
    	    fileDate = getLocalFileDate();
    	else
        {
            // parse timestamp in file, format "Mon Dec 01 08:26:30 EST 2003"
            
            try
            {
                // The pattern expects a day name, month name, day, time, zone name and year, as in
                // the example above; the names are read in English, as the timestamps carry them.
                SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzzzzzzz yyyy", java.util.Locale.ENGLISH);
                
                fileDate = sdf.parse(getTimestamp());
            }
            catch (ParseException e)
            {
                // An unparseable timestamp is logged and the method returns without touching
                // filteredOut, so the entry stays visible.
                Debug.msg(Constants.USERDEBUG, "DatabaseEntry.applyFilterFiledate", "parse error: " + getTimestamp() + " " + e);
                return;
            }
        }
        
        if (fileDate.before(filter.getStart()) || fileDate.after(filter.getEnd()))
            filteredOut = true;
    }
    
    public void applyHighlightedFilter()
    {
        // A null colour from Highlight counts as not highlighted: this filter keeps only entries
        // with a colour, and the next one keeps only entries without.
        Color c = Highlight.getHighlight().getHighlighting(this);
        
        if (c == null) filteredOut = true;
    }
    
    public void applyNotHighlightedFilter()
    {
        Color c = Highlight.getHighlight().getHighlighting(this);
        
        if (c != null) filteredOut = true;
    }
    
    /**
     * Clears only the filter flag; duplicateEntry and the cached counts are left as they are.
     */
    public void removeFilter()
    {
	filteredOut = false;
    }
}
