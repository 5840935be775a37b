package com.platform.gui.pac.dataexplore.util;

import com.platform.gui.pac.dataexplore.model.DataFileExtension;
import com.platform.gui.pac.dataexplore.model.ExtensionType;
import com.platform.gui.pac.dataexplore.model.InputFile;
import com.platform.gui.pac.dataexplore.model.SubmissionForm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.collections.comparators.ComparatorChain;
import org.apache.log4j.Logger;

public class SubmissionActionUtil {
	private static Logger logger = Logger.getLogger(SubmissionActionUtil.class);
	
	/**
	 * To get the DataFileExtension Object from the file suffix
	 * 
	 * @param inputFile
	 * @return
	 */
	public static DataFileExtension getFileExtension(InputFile inputFile) {
		// Folders ("d" type, any case) get TYPE_FOLDER; every other entry is matched by its
		// suffix, taken from the first dot.
		DataFileExtension fileExtension = new DataFileExtension();
		
		String fileType = inputFile.getType();
		if (fileType != null && fileType.equalsIgnoreCase("d")) { //Is a folder
			fileExtension.setType(ExtensionType.TYPE_FOLDER);
		} else {
			fileExtension.setType(ExtensionType.TYPE_SPECIFY);
			
			List<String> expressions = new ArrayList<String>();
			
			//Get the file suffix
			String fileName = inputFile.getName();
			// The first dot is used, so "data.tar.gz" gives ".tar.gz". A name with no dot leaves
			// the expression list empty.
			int start = fileName.indexOf('.');
			if (start != -1) {
				String extension = fileName.substring(start);
				expressions.add(extension);
			}
			
			fileExtension.setExpressions(expressions);
		}
		
		return fileExtension;
	}
	
	/**
	 * To sort the submission application list by weight (descending) when input files are given,
	 * otherwise by the application name
	 * 
	 * @param submissionForms
	 * @param inputFiles
	 */
	public static void sortSubmissionForms (List<SubmissionForm> submissionForms, List<InputFile> inputFiles) {
		// With input files present, forms are ranked by weight; with a null or empty list they are
		// ranked by appName.
		if ( inputFiles != null && inputFiles.size() > 0 ) {
            // This compares ascending, and the reverse below then turns it descending. Equal
            // weights also come out in reverse of their stable order. A null weight throws on
            // unboxing.
            Collections.sort(submissionForms, new java.util.Comparator<SubmissionForm>() {				
				public int compare(SubmissionForm s1,SubmissionForm s2) {
	                int result = 0;
					
	                Double w1 = s1.getWeight();
	                Double w2 = s2.getWeight();
	                
	                if (w1 > w2) {
	                	result = 1;
	                }
	                
					if (w1 < w2) {					
						result = -1;
					}
					
					return result;
				}
			});
            
            Collections.reverse(submissionForms);
        } else {
            // Sort by applicationName
            BeanComparator sortByComparator = new BeanComparator("appName");
            Collections.sort(submissionForms, sortByComparator);
        }
	}
	
	/**
	 * To sort the include file list by type first, then by the selected column
	 * (natural order for names)
	 * 
	 * @param includeFiles
	 * @param sortBy
	 * @param reverse
	 */
	public static void sortIncludeFiles (List<InputFile> includeFiles, String sortBy, Boolean reverse) {
        // Type is always the primary key, so entries group by type before the chosen column. The
        // reverse flag flips the type order too.
        final ComparatorChain chain = new ComparatorChain();
	
        BeanComparator<InputFile> typeComparator = new BeanComparator("type");
        chain.addComparator(typeComparator, reverse);
        
        if (sortBy.equals("name")) {
	        Comparator<InputFile> sortByComparator = new Comparator<InputFile>() {
	        	// These are the ASCII codes for '0' to '9', so only those digits count, not other
	        	// Unicode digits.
	        	private final boolean isDigit(char ch) {
	        	    return ch >= 48 && ch <= 57;
	        	}
	        	
	        	/** 
	        	* Length of string is passed in for improved efficiency (only need to calculate it once) **/
	        	private final String getChunk(String s, int slength, int marker) {
	        		StringBuilder chunk = new StringBuilder();
	        		char c = s.charAt(marker);
	        		chunk.append(c);
	        		marker++;
	        		if (isDigit(c)) {
	                	while (marker < slength) {
	                		c = s.charAt(marker);
	        	        	if (!isDigit(c)) {
	        	        		break;
	        	        	}
	        	        	chunk.append(c);
	        	        	marker++;
	        	        }
	        	    } else {
	                	while (marker < slength) {
	                		c = s.charAt(marker);
	        	        	if (isDigit(c)) {
	        	        		break;
	        	        	}
	        	        	chunk.append(c);
	        	        	marker++;
	        	        }
	        	    }

	        	    return chunk.toString();
	        	}
	        	
	        	// This is a natural order: "file9" sorts before "file10" because digit runs
	        	// compare as numbers, not as text.
	        	public int compare(InputFile s1, InputFile s2) {
	        		// If either file is null the pair counts as equal, so nulls are never moved
	        		// relative to the others.
	        		if (s1 != null && s2 != null) {
	        	    	int thisMarker = 0;
	        	    	int thatMarker = 0;
	        	    	int s1Length = s1.getName().length();
	        	    	int s2Length = s2.getName().length();
	        	    	
	        	    	while (thisMarker < s1Length && thatMarker < s2Length) {
	        	    		String thisChunk = getChunk(s1.getName(), s1Length, thisMarker);
	        	    		thisMarker += thisChunk.length();

	        	    		String thatChunk = getChunk(s2.getName(), s2Length, thatMarker);
	        	    		thatMarker += thatChunk.length();

	        		        // Touch off compareTo method, or for numbers, sort 
	        	    		// by length of digits, then by value of first digit that differs
	        	    		// this.compareTo(o) == o.compareTo(this) * -1
	        	    		int result = 0;
        	    			// If both chunks contain numeric characters, sort them numerically
	        	    		if (isDigit(thisChunk.charAt(0)) && isDigit(thatChunk.charAt(0))) {
	        	    			// Simple chunk comparison by length.
	        	    			int thisChunkLength = thisChunk.length();
	        	    			// A longer digit run is the larger number, so "10" (length 2)
	        	    			// beats "9" (length 1). With leading zeros, "007" sorts after "7".
	        	    			result = thisChunkLength - thatChunk.length();
	        	    			// If equal, the first different number counts
	        	    			if (result == 0) {
	        	    				for (int i = 0; i < thisChunkLength; i++) {
	        	    					// Same-length digit runs compare digit by digit, which
	        	    					// matches their numeric order without parsing, so long
	        	    					// runs cannot overflow.
	        	    					result = thisChunk.charAt(i) - thatChunk.charAt(i);
	        	    					if (result != 0) {
	        	    						return result;
	        	    					}
	        	    				}
	        	    			}
	        	    		} else {
		    	    			// Text runs ignore case, so "A" and "a" tie at this step.
		    	    			result = thisChunk.compareToIgnoreCase(thatChunk);
	        	    		}

	        	    		if (result != 0)
	        		        {
	        		          return result;
	        		        }
	        	        }

	        	    	// When one name is a prefix of the other, the shorter one comes first,
	        	    	// e.g. "a" before "a1".
	        	    	return s1Length - s2Length;
	        	    } else {
	        	    	return 0;
	        	    }
	        	}
	        };
	        
	        chain.addComparator(sortByComparator, reverse);
        } else {
	        // Any other column is read by bean property name, so sortBy must name an InputFile
	        // property.
	        BeanComparator fileNameComparator = new BeanComparator(sortBy);
	        chain.addComparator(fileNameComparator, reverse);
        }
        
        Collections.sort(includeFiles, chain);
	}
	
	/**
	 * To sort the submission application list by the selected column
	 * 
	 * @param submissionForms
	 * @param sortBy (the column name)
	 * @param reverse (false for Asending; true for Descending)
	 */
	public static void sortSubmissionForms (List<SubmissionForm> submissionForms, String sortBy, Boolean reverse) {
		// Sorts ascending by the named property, then reverses for descending order, so ties also
		// come out reversed.
		BeanComparator sortByComparator = new BeanComparator(sortBy);
        Collections.sort(submissionForms, sortByComparator);
        
        if (reverse) {
        	Collections.reverse(submissionForms);
        }
	}
}
