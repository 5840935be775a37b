package com.platform.gui.common.web.comparator;

/**
 * List of Sort Order i.e. asc or desc. This enum stores the value of sort order
 * which is useful while displaying data on the front-end.
 */
public enum SortOrder {

  /**
   * The labels must match SORT_DIR_ASC and SORT_DIR_DESC; getSortOrder compares against these
   * texts, not the constant names.
   */
  ASC("ascending"), DESC("descending");
   private static final String SORT_DIR_ASC = "ascending";
   private static final String SORT_DIR_DESC = "descending";

   /**
    * Text of the sort direction.
    */
   private final String sortDir;

   /**
    * Constructor.
    * @param dir
    * direction
    */
   private SortOrder(final String dir) {
      this.sortDir = dir;
   }

   @Override
   public String toString() {
      return sortDir;
   }

   /**
    * Method to return the object of SortOrder based on enum type.
    *
    * @param value
    *           sortOrder i.e. ascending or descending
    * @return SortOrder, or null if none matches
    */
   public static SortOrder getSortOrder(final String value) {

      for (SortOrder order : values()) {
         if (order.sortDir.toString().equals(value)) {
            return order;
         }
      }

      return null;
   }
}
