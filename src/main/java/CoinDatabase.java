/*
 * Holds the loaded coin records in one shared sorted list and loads them from disk. Every instance
 * method delegates to a single static SortedList. Each filter method first pushes a matching
 * filter object onto FilterStack, so the stack records the filters applied, and removeAllFilters
 * clears both. readDatafiles scans the directories from the ini file for .coin files and skips
 * names listed in obsolete.dat or already seen. It extracts and parses each remaining file's XML
 * section and inserts each record that passes validation. With developer functions on, consecutive
 * records that share year and sorting weight are then flagged as duplicates.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

public class CoinDatabase implements Traverser {

	//  The database is a singleton class, but wrap a SortedList class around it so only the needed pieces get exposed.
	
	private static CoinDatabase theDatabase = new CoinDatabase();		// The single instance of the class.
    /**
     * Static, like the instance, so every caller of getDatabase works on this one list.
     */
    private static SortedList database = new SortedList();				// The sorted list holding the entries.

	//--------------------------------------------------------------------------------

    private CoinDatabase() {
    }	// Making the constructor 'private' assures it can't be used to make more instances.
    
    //--------------------------------------------------------------------------------
    
    public static CoinDatabase getDatabase() {
    	// The instance is created when the class loads, so no lazy creation check is needed here.
    	return theDatabase;
    }
    
    //--------------------------------------------------------------------------------

    public void clear() {
        Debug.msg(Constants.INITDEBUG, "CoinDatabase.clear", null);
		// Empties the entries only, and FilterStack is left as it is.
		database.clear();
    }
    
    //--------------------------------------------------------------------------------

    public boolean isDatabaseEmpty() {
        return database.isDatabaseEmpty();
    }

    //--------------------------------------------------------------------------------

    public void insert(DatabaseEntry entry) {
        database.insert(entry);
    }
    
    //--------------------------------------------------------------------------------

    public void delete(DatabaseEntry entry) {
        database.delete(entry);
    }
    
    //--------------------------------------------------------------------------------

    public DatabaseEntry getEntryN(int n) {
        return database.getEntryN(n);
    }

    //--------------------------------------------------------------------------------

    public DatabaseEntry getFilteredEntryN(int n) {
        // Same lookup by position as getEntryN, but handed to the list's filtered variant.
        return database.getFilteredEntryN(n);
    }
    
    //--------------------------------------------------------------------------------

    public void deleteEntryN(int n) {
        database.deleteEntryN(n);
    }
 
    //--------------------------------------------------------------------------------

    public void deleteFilteredEntryN(int n) {
        database.deleteFilteredEntryN(n);
    }
 
    //--------------------------------------------------------------------------------


    public int countEntries() {
        return database.countEntries();
    }
  
    //--------------------------------------------------------------------------------

    public int countFilteredEntries() {
    	
    	return database.countFilteredEntries();
    }
    
    //--------------------------------------------------------------------------------

    public DatabaseEntry findEntryByFilename(String name) {
        
        // Return the database entry with the indicated filename. Return null if there isn't any.
    	
        Traverser t = traverser();
        while (t.hasNext()) {
        	DatabaseEntry entry = (DatabaseEntry) t.getNext();
        	// Only the last path component of the stored photo file is compared, so a stored
        	// "dir/A.coin" matches the name "A.coin", and the first match in traversal order wins.
        	File f = new File(entry.getPhotoFile());
        	if (f.getName().equals(name)) {
        		return entry;
        	}
        }
        
        return null;
    }
    
    //--------------------------------------------------------------------------------

    public void flagDuplicateEntries() {
        
        // Flag each entry whose year and sorting weight match those of the entry before it.
    	
    	int year = 0;
    	// These starting values act as the previous entry for the first one, so that one is
    	// flagged only if its year is 0 and its weight exactly 0.0.
    	double weight = 0.0;
        Traverser t = traverser();
        while (t.hasNext()) {
        	DatabaseEntry entry = (DatabaseEntry) t.getNext();
        	int newYear = entry.getYear();
        	double newWeight = entry.getSortingWeight();
        	// Only consecutive entries in traversal order are compared, with exact double
        	// equality. Three entries of year 1883 and weight 5.1 in a row flag the second and the
        	// third.
        	if ((newYear == year) && (newWeight == weight)) {
        		entry.flagAsDuplicate();			// Just flag the second occurance of the pair, not the first.
        	}
        	year = newYear;
        	weight = newWeight;
        }
    }
    
    //--------------------------------------------------------------------------------

    @Override
    public Traverser traverser() {
    	
    	// Return a non-filtered unidirectional traverser object.

        return database.traverser();
    }
    
    //--------------------------------------------------------------------------------

    @Override
    public boolean hasNext() {
        // These iteration calls delegate to the list's own traversal state, and that one list is
        // shared by every user of the database.
        return database.hasNext();
    }
    
    //--------------------------------------------------------------------------------

    @Override
    public Object getNext() {
        return database.getNext();
    }
    
    //--------------------------------------------------------------------------------

    @Override
    public boolean hasFilteredNext() {
        return database.hasFilteredNext();
    }
    
    //--------------------------------------------------------------------------------

    @Override
    public Object getFilteredNext() {
        return database.getFilteredNext();
    }
    
    //--------------------------------------------------------------------------------

    public void applyAllFilters(Filter filter) {
        // The filter is pushed and applied together, so removeAllFilters can later reset both the
        // record and the list.
        FilterStack.push(filter); 
    	database.applyAllFilters(filter); 
    }

    //--------------------------------------------------------------------------------

    public void applyRemoveDieStagesFilter() {
    	// The stack gets a filter object while the list applies its own built-in filter of the
    	// same kind, and the methods below follow the same pairing.
    	FilterStack.push(new FilterRemoveDieStages());
        database.applyRemoveDieStagesFilter(); 
    }

    //--------------------------------------------------------------------------------

    public void applyShowOnlyDieStagesFilter() {
    	FilterStack.push(new FilterShowOnlyDieStages());
        database.applyShowOnlyDieStagesFilter(); 
    }

    //--------------------------------------------------------------------------------

    public void applyHasOverlaysFilter() {
    	FilterStack.push(new FilterHasOverlays());
        database.applyHasOverlaysFilter(); 
    }

    //--------------------------------------------------------------------------------

    public void applyInCPGFilter() {
    	FilterStack.push(new FilterInCPG());
        database.applyInCPGFilter(); 
    }

    //--------------------------------------------------------------------------------

    public void applyNotInCPGFilter() {
    	FilterStack.push(new FilterNotInCPG());
        database.applyNotInCPGFilter(); 
    }

    //--------------------------------------------------------------------------------

    public void applyInFletcherFilter() {
    	FilterStack.push(new FilterInFletcher());
        database.applyInFletcherFilter(); 
    }

    //--------------------------------------------------------------------------------

    public void applyNotInFletcherFilter() {
    	FilterStack.push(new FilterNotInFletcher());
        database.applyNotInFletcherFilter(); 
    }

    //--------------------------------------------------------------------------------

    public void applyInConecaFilter() {
    	FilterStack.push(new FilterInConeca());
        database.applyInConecaFilter(); 
    }

    //--------------------------------------------------------------------------------

    public void applyNotInConecaFilter() {
    	FilterStack.push(new FilterNotInConeca());
        database.applyNotInConecaFilter(); 
    }

    //--------------------------------------------------------------------------------

    public void applyMultipleVarietiesFilter() {
    	FilterStack.push(new FilterMultipleVarieties());
        database.applyMultipleVarietiesFilter(); 
    }

    //--------------------------------------------------------------------------------

    public void applyFilterThisOne(String photoFile) {
    	FilterStack.push(new FilterThisOne(photoFile));
        // The same photo file path is stored in the pushed filter and passed to the list.
        database.applyFilterThisOne(photoFile); 
    }

    //--------------------------------------------------------------------------------

    public void applyFilterFiledate(FilterFiledate filter) {
        FilterStack.push(filter); 
    	database.applyFilterFiledate(filter); 
    }

    //--------------------------------------------------------------------------------

    public void applyHighlightedFilter() {
    	FilterStack.push(new FilterHighlighted());
        database.applyHighlightedFilter(); 
    }

    //--------------------------------------------------------------------------------

    public void applyNotHighlightedFilter() {
    	FilterStack.push(new FilterNotHighlighted());
        database.applyNotHighlightedFilter(); 
    }

    //--------------------------------------------------------------------------------

    public void removeAllFilters() {
    	// Clears the stack first, then the list's filters. removeAllFiltersButLeaveStackAlone does
    	// only the second step, so the stack still records the filters it dropped.
    	FilterStack.clear();
        removeAllFiltersButLeaveStackAlone(); 
    }

    //--------------------------------------------------------------------------------

    public void removeAllFiltersButLeaveStackAlone() {
        database.removeAllFilters(); 
    }

    //--------------------------------------------------------------------------------


    public static void readDatafiles(GenericProgressReporter reporter) {
        
        // Holds the lines of obsolete.dat as read. They are later compared by exact string
        // equality with bare file names, so extra spaces on a line prevent a match.
        Vector obsoletedFiles = new Vector(25);			// Used to hold the names of obsoleted files.
        boolean skip;
        BufferedReader in = null;
        
		// Read the list of obsoleted files.

		try {
			in = new BufferedReader(new FileReader("obsolete.dat"));
		}	
		catch (Exception e) {
			// A missing obsolete.dat only means that no file is skipped.
			Debug.msg(Constants.INITDEBUG, "CoinDatabase.readDataFiles", "obsolete.dat file not found");			// Just ignore this error.		
		}
		
		if (in != null) {
        	// A read error ends the list early but keeps the lines read so far, and the finally
        	// closes the reader either way.
        	try {
        		String s;
	            while ( (s = in.readLine()) != null) {
	            	obsoletedFiles.addElement(s);
	            	Debug.msg(Constants.INITDEBUG, "CoinDatabase.readDataFiles", "Obsolete.dat file noted: " + s);
	            }
	        } catch (Exception e) {
	        } finally {
	            try {
	            	in.close();
	            } catch (Exception e) {
	            }
	        }
        }
		
		// Read the list of directories to search. Only the first entry of the CD directory section is used.

		Vector iniEntries = new ReadIniFile().readSection(ReadIniFile.INISECTION_DATADIRECTORIES);
		// Section 0 supplies the directories. Only the first entry of section 1 is added, and an
		// empty section adds nothing.
		Vector cdDirectory = new ReadIniFile().readSection(ReadIniFile.INISECTION_CDDATADIRECTORY);
		if (cdDirectory.size() >= 1) {
			iniEntries.addElement(cdDirectory.elementAt(0));
		}
		
		// Process all zip files in these directories. Keep track of the previously processed files, since the search
		// could turn up the same zipfile multiple times.

        Vector processedFiles = new Vector(300, 25);
        
		for (int i = 0; i < iniEntries.size(); i++) {
            if (reporter != null) {
                reporter.setDir((String) iniEntries.elementAt(i));
            }
			Debug.msg(Constants.INITDEBUG, "CoinDatabase.readDatafiles", "Directory: " + iniEntries.elementAt(i));	
			String[] fileList = new ReadDirectory().getFilesWithExtension((String) iniEntries.elementAt(i), ".coin");
			// A directory that yields a null list is skipped rather than treated as an error.
			if (fileList != null) {
				for (int j = 0; j < fileList.length; j++) {
					Debug.msg(Constants.INITDEBUG, "CoinDatabase.readDatafiles", "File: " + fileList[j]);	
					
					// Test for an obsoleted file. If it's on the list, don't process it.

					skip = false;
					// Linear search of the obsolete list for each file found.
					for (int k = 0; k < obsoletedFiles.size(); k++) {
						String s2 = (String) obsoletedFiles.elementAt(k);
						if (s2.equals(fileList[j])) {
							skip = true;
							Debug.msg(Constants.INITDEBUG, "CoinDatabase.readDatafiles", "Obsoleted: " + fileList[j]);
							break;
						}
					}
					
					// If not an obsoleted file, then process.
					
					if (! skip) {

						// Process only previously unprocessed files.

						if (processedFiles.indexOf(fileList[j]) != -1) {
							Debug.msg(Constants.INITDEBUG, "CoinDatabase.readDatafiles", "Previously processed: " + fileList[j]);
							continue;
						}
						
						// processedFiles holds bare names, not full paths, so a file with the same
						// name in a later directory is skipped as already processed.
						processedFiles.addElement(fileList[j]);
						
						// The full path joins the directory and the bare name, and it is what the
						// entry stores as its photo file.
						String fileName = iniEntries.elementAt(i) + File.separator + fileList[j];
                        if (reporter != null) {
                            reporter.setFileName(fileName);
                        }
						Debug.msg(Constants.INITDEBUG, "CoinDatabase.readDatafiles", "Processing zipfile: " + fileName);
						ZipProcessor zipProcessor = new ZipProcessor(fileName);
						String xmlLines = zipProcessor.readXmlSection();
						// A file whose XML section cannot be read, or whose parse yields null, is
						// skipped silently; only a parsed record that fails validation is
						// reported.
						if (xmlLines != null) {
                            Hashtable xmlData = new XmlProcessor(xmlLines).parse();
							if (xmlData != null) {
                                DatabaseEntry entry = new DatabaseEntry(xmlData);
								if (entry.validateDiskRecord()) {
									entry.setPhotoFile(fileName);

									// Save the file's modified date on the local file system as a java 'Date' object.

									File f = new File(fileName);
						    		// lastModified gives milliseconds since the epoch, or 0 when
						    		// the time cannot be read.
						    		long longDate = f.lastModified();
						    		Date date = new Date(longDate);				        				// java.util.Date
						    		entry.setLocalFileDate(date);
						    		
									Debug.msg(Constants.INITDEBUG, "CoinDatabase.readDatafiles", "Zipfile accepted: " + fileName + " " + date.toString());
									CoinDatabase.getDatabase().insert(entry);
								} else {
									Debug.msg(Constants.INITDEBUG, "CoinDatabase.readDatafiles", "Zipfile failed validation: " + fileName);
									// The modal error box shows the raw XML text of the rejected
									// file, and loading waits until it is dismissed before moving
									// to the next file.
									JOptionPane.showMessageDialog(
									null,
									"Shield Nickel Viewer - Corrupt File (" + fileName + "): " + xmlLines,
									"Shield Nickel Viewer - Corrupt File",
									JOptionPane.ERROR_MESSAGE);
								}
							}
						}
					}
				}
			}
		}
		
		if (Constants.getConstants().getDeveloperFunctions()) {
			// Runs after every insert, so the comparison sees the complete list.
			CoinDatabase.getDatabase().flagDuplicateEntries();
		}
    }
}
