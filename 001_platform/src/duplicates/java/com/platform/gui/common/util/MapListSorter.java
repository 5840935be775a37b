/*
 * Sorts a list of maps in place by the value under one key. setSorterType stores the key and
 * builds a comparator for the chosen type code in two instance fields. sortHashMapArray then adds
 * every row to a TreeSet ordered by that comparator, reads the rows back in ascending order and
 * refills the caller's list forward or reversed. The fields are rewritten on each call, so one
 * instance should run one sort at a time.
 */
package com.platform.gui.common.util;

import com.platform.gui.common.exception.GuiException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeSet;

/**
 * The generic sorter is for a List of hashmap
 * sort is in-place sort, type and direction are controlled here
 * For simplicity, all data type is Object.
 * 
 */
public class MapListSorter {

	/**
	 * The sort field is held in a field so the comparators can read it; each instance has its own,
	 * so a sort on one does not change the field another is comparing on.
	 */
	private String staticSortBy = null;

	private Comparator comparator;

	/*
	 * Sorter types: 1 integer, 2 float, 3 long, 4 java.util.Date, any other value string.
	 * Equal values compare as -1 so that the TreeSet keeps duplicates.
	 */
	private void setSorterType(String sortByField, int type) {
		staticSortBy = sortByField;
		// A null sort field leaves no comparator, so sortHashMapArray throws the
		// undefinedComparator exception.
		if (sortByField == null) {
			comparator = null;
		} else if (type == 1) {
			comparator = new Comparator() {
				public int compare(Object a, Object b) {
					HashMap x = (HashMap) a; 
					HashMap y = (HashMap) b;
					/*
					 * Empty values sort as the min integer value
					 */
					Integer int1; 
					Integer int2;
					
					if (x.get(staticSortBy) == null
							|| x.get(staticSortBy).equals("-")
							|| x.get(staticSortBy).equals("")
							)
						int1 = new Integer(Integer.MIN_VALUE);
					else
						int1 = new Integer(x.get(staticSortBy) + ""); 
					
					if (y.get(staticSortBy) == null
							|| y.get(staticSortBy).equals("-")
							|| y.get(staticSortBy).equals("")
							)
						int2 = new Integer(Integer.MIN_VALUE) ;
					else
						int2 = new Integer(y.get(staticSortBy) + "");
					
					if (int1.equals(int2))
						return -1;
					else
						return int1.compareTo(int2);
				}
			};

		} else if (type == 2) {
			comparator = new Comparator() {
				public int compare(Object a, Object b) {
					HashMap x = (HashMap) a; 
					HashMap y = (HashMap) b;
					Float int1;
					Float int2;
					if (x.get(staticSortBy) == null
							|| x.get(staticSortBy).equals("-")
							|| x.get(staticSortBy).equals("")
						)
						int1 = new Float(-1);
					else
						int1 = Float.valueOf(x.get(staticSortBy) + "");
					
					if (y.get(staticSortBy) == null
							|| y.get(staticSortBy).equals("-")
							|| y.get(staticSortBy).equals("")
							)
						int2 = new Float(-1);
					else
						int2 = Float.valueOf(y.get(staticSortBy) + "");
					
					if (int1.equals(int2))
						return -1;
					else
						return int1.compareTo(int2);
				}
			};

		} else if (type == 3) {
			comparator = new Comparator() {
				public int compare(Object a, Object b) {
					HashMap x = (HashMap) a; 
					HashMap y = (HashMap) b;
					Long int1;
					Long int2;
					
					/*
					 * To make the number as min value
					 */
					if (x.get(staticSortBy) == null
							|| x.get(staticSortBy).equals("-")
							|| x.get(staticSortBy).equals("")
							)
						int1 = new Long(Long.MIN_VALUE);
					else
						int1 = Long.valueOf(x.get(staticSortBy) + "");
					
					if (y.get(staticSortBy) == null
							|| y.get(staticSortBy).equals("-")
							|| y.get(staticSortBy).equals(""))  
						int2 = new Long(Long.MIN_VALUE);
					else
						int2 = Long.valueOf(y.get(staticSortBy) + "");
					
					if (int1.equals(int2))
						return -1;
					else
						return int1.compareTo(int2);
				}
			};

		} else if (type == 4) {
			comparator = new Comparator() {
				public int compare(Object a, Object b) {
					HashMap x = (HashMap) a; 
					HashMap y = (HashMap) b;
					Long int1 = null;
					Long int2 = null;
					try {
						
						/**
						 * set the Date as max value 
						 */
						if (x.get(staticSortBy) == null
								|| x.get(staticSortBy).equals("-")
								|| x.get(staticSortBy).equals(""))
							int1 = new Long(Long.MAX_VALUE);
						else
							int1 = new Long(((Date) x.get(staticSortBy))
									.getTime());
						
						if (y.get(staticSortBy) == null
								|| y.get(staticSortBy).equals("-")
								|| y.get(staticSortBy).equals("")
								)
							int2 = new Long(Long.MAX_VALUE);
						else
							int2 = new Long(((Date) y.get(staticSortBy))
									.getTime());
					} catch (Exception e) {
						comparator = null;
						return -2;
					}
					if (int1.equals(int2))
						return -1;
					else
						return int1.compareTo(int2);
				}
			};

		} else {
			comparator = new Comparator() {
				public int compare(Object a, Object b) {
					HashMap x = (HashMap) a; 
					HashMap y = (HashMap) b;
					// Nulls become a single space. The compare ignores case, so "abc" and "ABC"
					// tie and keep both rows.
					String int1 = x.get(staticSortBy) == null ? " " : (x.get(staticSortBy) + "");
					String int2 = y.get(staticSortBy) == null ? " " : (y.get(staticSortBy) + "");
					
					if (int1.equalsIgnoreCase(int2))
						return -1;
					else
						return int1.compareToIgnoreCase(int2);
				}
			};
		}
	}

	public void sortHashMapArray(List<Map<String, Object>> unsortedList,
			String sortByField, int type, String direction) throws GuiException {
		// newList is the caller's own list, not a copy. Clearing and refilling it is what makes
		// the sort in place, so the list must be modifiable.
		List newList = unsortedList;		
		setSorterType(sortByField, type);
		if (comparator != null) {
			TreeSet mytree = new TreeSet(comparator);
			// Equal keys compare as -1, so the TreeSet never drops a row. Its size therefore
			// matches lentmp, which both copy-back loops rely on.
			int lentmp=newList.size();
			for (int i = 0; i < lentmp; i++) {
				mytree.add(newList.get(i));
			}

			List<HashMap> cc = new ArrayList<HashMap>();
			Iterator te = mytree.iterator();
			int tmpcnt=0;
			while (te.hasNext()) {
				try {
					HashMap tmp = (HashMap) te.next();
					cc.add(tmpcnt, tmp);
					tmpcnt ++;
				} catch (NoSuchElementException e) {
					throw new GuiException("guiException.noExitInTreeSet", null, new String[]{e.getMessage()});
				}
			}
			newList.clear();
			// Any direction other than "desc", ignoring case, gives ascending order. Direction
			// must not be null. Example: cc holds a, b, c and lentmp is 3; desc writes cc[2],
			// cc[1], cc[0], giving c, b, a.
			if (direction.equalsIgnoreCase("desc")) {
				for (int i = 0; i < lentmp; i++)
					newList.add(i, (HashMap) cc.get((lentmp - i - 1)));
			} else {
				for (int i = 0; i < lentmp; i++)
					newList.add(i, (HashMap) cc.get(i));
			}
			
		} else
			throw new GuiException("guiException.undefinedComparator",(String)null,(Object[])null);

	}
}
