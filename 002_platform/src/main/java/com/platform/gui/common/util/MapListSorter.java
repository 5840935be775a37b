/*
 * Sorts a list of maps in place by the value stored under one key. setSorterType builds a
 * comparator for the chosen type code: 1 as int, 2 as float, 3 as long, 4 as Date, and any other
 * as case-insensitive text. It stores both the key and the comparator in instance fields.
 * sortHashMapArray then loads the list into a TreeSet with that comparator, reads it back in
 * order, and rewrites the caller's list ascending or reversed. Because the key and comparator live
 * in fields, each call replaces those set by the previous call on the same instance.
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
 * 描述: 按指定字段对Map列表进行排序。
 * 用法示例: sortHashMapArray(List HashSetArrayObject,String sortBy,int sortTpye,String sortOrder)
 */
public class MapListSorter {
    /**
	 * 类成员
	 */
    private Comparator comparator;

	/**
	 * Sort field of this instance, read by its comparators.
	 */
	private String staticSortBy=null;
	/**
	 * 设置比较器类型
	 * @param sortBy 排序字段
	 * @param sortType 排序类型 
	 */
    private void setSorterType(String sortBy,int sortType){
    	// The key is stored before the branch so every comparator below reads the new key; a null
    	// key clears the comparator, which later makes the sort throw.
    	staticSortBy=sortBy;
        if (sortBy != null) {
            if (sortType==1) {
                comparator = new Comparator(){
                    public int compare(Object a, Object b){
                        HashMap map1 = (HashMap) a;
                        HashMap map2 = (HashMap) b;
                        // 要比较的对象类型
                        Integer i1;
                        Integer i2;
                        // A null, empty or "-" value counts as missing and sorts as
                        // Integer.MIN_VALUE, so missing rows come first in ascending order. Other
                        // values are parsed from their string form, and text that is not a whole
                        // number throws NumberFormatException out of the sort.
                        if (map1.get(staticSortBy)!=null && !map1.get(staticSortBy).equals("-") && !map1.get(staticSortBy).equals("")){
                            i1 = new Integer("" + map1.get(staticSortBy));
                        }else{
                            i1 = new Integer(Integer.MIN_VALUE);
                        }
                        if (map2.get(staticSortBy)!=null && !map2.get(staticSortBy).equals("-") && !map2.get(staticSortBy).equals("")){
                            i2 = new Integer("" + map2.get(staticSortBy));
                        }else{
                            i2 = new Integer(Integer.MIN_VALUE);
                        }
                        // Equal keys return -1 instead of 0, so the TreeSet never treats two maps
                        // as the same element and keeps every row. For example, two rows holding 5
                        // both stay, and their relative order then depends on the order in which
                        // they were added.
                        if (i1.equals(i2)){
                            return -1;
                        }else{
                            return i1.compareTo(i2);
                        }
                    }

                };
            }
            else if (sortType==2) {
                comparator = new Comparator(){
                    public int compare(Object a, Object b){
                        HashMap map1 = (HashMap) a;
                        HashMap map2 = (HashMap) b;
                        // 要比较的对象类型
                        Float f1;
                        Float f2;
                        // Missing values here become -1 rather than a minimum, so a real value
                        // below -1, such as -3.5, sorts ahead of a missing one in ascending order.
                        if (map1.get(staticSortBy)!=null && !map1.get(staticSortBy).equals("-") && !map1.get(staticSortBy).equals("")){
                            f1 = Float.valueOf("" + map1.get(staticSortBy));
                        }else{
                            f1 = new Float(-1);
                        }
                        if (map2.get(staticSortBy)!=null && !map2.get(staticSortBy).equals("-") && !map2.get(staticSortBy).equals("")){
                            f2 = Float.valueOf("" + map2.get(staticSortBy));
                        }else{
                            f2 = new Float(-1);
                        }
                        if (f1.equals(f2)){
                            return -1;
                        }else{
                            return f1.compareTo(f2);
                        }
                    }
                };
            }

            else if (sortType==3) {
                comparator = new Comparator(){
                    public int compare(Object a, Object b){
                        HashMap map1 = (HashMap) a;
                        HashMap map2 = (HashMap) b;
                        // 要比较的对象类型
                        Long l1;
                        Long l2;
                        // The rules match the int case but values are parsed as long, so a value
                        // beyond the int range, such as 3000000000, is accepted.
                        if (map1.get(staticSortBy)!=null && !map1.get(staticSortBy).equals("-") && !map1.get(staticSortBy).equals("")){
                            l1 = Long.valueOf("" + map1.get(staticSortBy));
                        }else{
                            l1 = new Long(Long.MIN_VALUE);
                        }
                        if (map2.get(staticSortBy)!=null && !map2.get(staticSortBy).equals("-") && !map2.get(staticSortBy).equals("")){
                            l2 = Long.valueOf("" + map2.get(staticSortBy));
                        }else{
                            l2 = new Long(Long.MIN_VALUE);
                        }
                        if (l1.equals(l2)){
                            return -1;
                        }else{
                            return l1.compareTo(l2);
                        }
                    }
                };
            }
            else if (sortType==4) {
                comparator = new Comparator(){
                    public int compare(Object a, Object b){
                        HashMap map1 = (HashMap) a;
                        HashMap map2 = (HashMap) b;
                        // 要比较的对象类型
                        Long l1 = null;
                        Long l2 = null;
                        try{
                            // Values must be Date objects. Missing ones become Long.MAX_VALUE, so
                            // unlike the numeric cases they sort last in ascending order.
                            if(map1.get(staticSortBy) != null && !map1.get(staticSortBy).equals("-") && !map1.get(staticSortBy).equals("")){
                                l1=new Long(((Date) map1.get(staticSortBy)).getTime()) ;
                            }else{
                                l1 = new Long(Long.MAX_VALUE);
                            }
                            if(map2.get(staticSortBy) != null && !map2.get(staticSortBy).equals("-") && !map2.get(staticSortBy).equals("")){
                                l2=new Long(((Date) map2.get(staticSortBy)).getTime()) ;
                            }else{
                                l2 = new Long(Long.MAX_VALUE);
                            }
                        }
                        catch(Exception e){
                            // A value that is not a Date reaches this point through the failed
                            // cast. The comparison returns -2, which TreeSet reads as a before b,
                            // and the comparator field is cleared.
                            comparator = null;
                            return -2;
                        }
                        if (l1.equals(l2)){
                            return -1;
                        }else{
                            return l1.compareTo(l2);
                        }
                    }
                };
            }
            else {
                comparator = new Comparator(){
                    public int compare(Object a, Object b){
                        HashMap map1 = (HashMap) a;
                        HashMap map2 = (HashMap) b;
                        String str1;
                        // In the text comparison a null value becomes a single space, which orders
                        // before letters and digits; "-" and empty strings get no special handling
                        // here.
                        if (map1.get(staticSortBy)==null)
                            str1 = " ";
                        else
                            str1 = "" + map1.get(staticSortBy);
                        String str2;
                        if(map2.get(staticSortBy)==null)
                            str2 = " ";
                        else
                            str2 = "" + map2.get(staticSortBy);
                        if (str1.equalsIgnoreCase(str2)){

                            return -1;
                        }else{
                            return str1.compareToIgnoreCase(str2);
                        }
                    }
                };
            }

        } else {
            comparator = null;
        }

    }

	/**
	 * 排序方法<br>
	 * 按指定字段对列表中的Map排序，结果直接写回传入的列表
	 * @param map 待排序的Map列表
	 * @param sortBy 排序字段
	 * @param sortType 排序类型
	 * @param sortOrder 排序顺序，"desc"为降序，否则为升序
	 */
	public void sortHashMapArray(List<Map<String,Object>> map, String sortBy,int sortType, String sortOrder) throws GuiException {
        // add it in the comparator
        setSorterType(sortBy,sortType);
        // comparator is null only when sortBy was null, and that case reaches the exception at the
        // end.
        if (comparator != null) {
            // we need the Treeset to be sorted after applying our filter on it 
            TreeSet mytree = new TreeSet(comparator);

            int length = map.size();

            // put every map into the tree so that they get sorted
            for (int i = 0; i < length; i++) {
                // The comparators cast every element to HashMap, so a list holding other Map types
                // fails here with ClassCastException.
                mytree.add(map.get(i));
            }

            // we need now to put the mapped result in our result which is the ArrayList  
            List<HashMap> newMap = new ArrayList<HashMap>();
        
            // an Iterator used to sort HashMap from the result mytree returned after apply it on the tree.
            Iterator te = mytree.iterator();
            int i = 0;
            while(te.hasNext()){
                try {
                    // Elements come out in ascending comparator order. Because no comparison
                    // returns 0, newMap ends with as many entries as the list had, and the index
                    // arithmetic below relies on that.
                    newMap.add(i, (HashMap) te.next());
                    i++;
                } catch (NoSuchElementException e) {
                    throw new GuiException("guiException.noExitInTreeSet",null,new String[]{e.getMessage()});
    			}
            }
            // The caller's list is cleared and refilled in place, so it must be modifiable; no new
            // list is returned.
            map.clear();
            // Reversed by index for "desc"; for example 3 rows put newMap entries 2, 1, 0 into
            // positions 0, 1, 2. A null sortOrder sorts ascending.
            if ("desc".equalsIgnoreCase(sortOrder)) {
                for (i = 0; i < length; i++) {
                    map.add(i, newMap.get(length - 1 - i));
                }
            }else{
                for(i = 0; i < length; i++){

                    map.add(i, newMap.get(i));

                }
            }
        }else{
            throw new GuiException("guiException.undefinedComparator",(String)null,(Object[])null);
	    }
    }
}
