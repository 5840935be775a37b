package com.platform.gui.framework.security.util;

import com.platform.gui.common.comparator.SortOrder;
import com.platform.gui.common.comparator.Sorter;
import com.platform.gui.common.util.MessageUtil;
import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.gui.framework.security.model.G11nDisplayable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SecurityG11nUtil {

	public static final String RESOURCE_BUNDLE = "com.platform.gui.framework.security.package";
	/**
	 * Shared static map with no synchronisation; entries added by addRegexTranslationMap apply to
	 * every later translation.
	 */
	private static HashMap<String, String> regularExpTranslationMap = new HashMap<String, String>();

	/**
	 * Translates a string, first trying the registered regex translations and
	 * falling back to a plain message lookup.
	 * 
	 * @param englishString
	 * @param msgUtil
	 * @return
	 */
	private static String getTranslatedStringWithRegexMap(String englishString,
			MessageUtil msgUtil) {

		/*
		 * Since there is no guarantee that different regex in the map will not
		 * match the same string we must iterate through this map to make sure
		 * we find a regex that matched our string and it has a translation.
		 */
		for (String matchRex : regularExpTranslationMap.keySet()) {

			/*
			 * For each regex get the appropriate message key. This message key
			 * should have a translation in the properties file.
			 */
			String translationPropertiesKey = regularExpTranslationMap
					.get(matchRex);

			/*
			 * Try to get the string from the appropriate property file
			 */
			String translationReplacement = msgUtil
					.getString(translationPropertiesKey);

			/*
			 * Make sure the key doesn't equal the value meaning that there was
			 * not translation
			 */
			if (!translationPropertiesKey.equals(translationReplacement)) {

				/*
				 * Perform the Replacement
				 */
				String replaceResult = englishString.replaceAll(matchRex,
						translationReplacement);

				/*
				 * The regex matched and the replacement did something
				 */
				if (!replaceResult.equals(englishString)) {
					// The first regex in HashMap iteration order that both has a translation and
					// changes the string wins, so overlapping regexes give an unpredictable
					// result.
					return replaceResult;
				}
			}
		}

		// With no regex match, the string itself is used as the message key.
		return msgUtil.getString(englishString);
	}

	/**
	 * A utility method for getting the translation of a G11nDisplayable object.
	 * 
	 * @param securityModelObject
	 *            any G11nDisplayable object
	 * @param msgUtil
	 *            a pre-filled MessageUtil object
	 * 
	 * @return
	 */
	public static <T extends G11nDisplayable> T loadTranslation(
			T securityModelObject, MessageUtil msgUtil) {

		// A null object is passed through, letting callers translate possibly missing lookups.
		if (securityModelObject == null) {
			return null;
		}

		securityModelObject.setDisplayName(getTranslatedStringWithRegexMap(
				securityModelObject.getName(), msgUtil));
		securityModelObject
				.setDisplayDescription(getTranslatedStringWithRegexMap(
						securityModelObject.getDescription(), msgUtil));

		return securityModelObject;
	}

	/**
	 * An utility method for getting the translation of a G11nDisplayable
	 * object.
	 * 
	 * @param securityModelObject
	 *            any G11nDisplayable object
	 * @param locale
	 *            the locale object
	 * 
	 * @return
	 */
	public static <T extends G11nDisplayable> T loadTranslation(
			T securityModelObject, Locale locale) {
		// A new MessageUtil per call; the Set and List overloads build it once for all elements.
		MessageUtil msgUtil = new MessageUtil(RESOURCE_BUNDLE, locale);
		return loadTranslation(securityModelObject, msgUtil);
	}

	public static <T extends G11nDisplayable> Set<T> loadTranslation(
			Set<T> securityModelObjectList, Locale locale) {
		MessageUtil msgUtil = new MessageUtil(RESOURCE_BUNDLE, locale);

		for (T obj : securityModelObjectList) {
			loadTranslation(obj, msgUtil);
		}

		return securityModelObjectList;
	}

	public static <T extends G11nDisplayable> List<T> loadTranslation(
			List<T> securityModelObjectList, Locale locale) {
		MessageUtil msgUtil = new MessageUtil(RESOURCE_BUNDLE, locale);

		for (T obj : securityModelObjectList) {
			loadTranslation(obj, msgUtil);
		}

		return securityModelObjectList;
	}

	public static <T extends G11nDisplayable & Serializable> List<T> loadTranslationAndList(
			BaseDao<T, String> dao, String sort, String dir, Locale locale) {

		// Validates sort and dir before any query, rejecting empty values and any dir other than
		// ASC or DESC in any case.
		checkValidOrder(sort, dir);

		SortOrder sortOrder = "desc".equalsIgnoreCase(dir) ? SortOrder.DESC
				: SortOrder.ASC;
		Sorter s = new Sorter();

		/**
		 * if the sort key is the g11n field, we should get all the data from
		 * db and sort the translated list in memory
		 */
		if (G11nDisplayable.G11nSortableProperties.contains(sort)) {
			List<T> result = loadTranslationAndList(dao, locale);
			s.sort(result, sort, sortOrder);
			return result;
		}

		/**
		 * if the sort key is not g11n field, just sort it by db
		 */
		return loadTranslation(dao.list(sort, dir), locale);
	}

	public static <T extends G11nDisplayable & Serializable> List<T> loadTranslationAndList(
			BaseDao<T, String> dao, String sort, String dir, int start,
			int size, Locale locale) {

		if (G11nDisplayable.G11nSortableProperties.contains(sort)) {
			// sorted already
			List<T> result = loadTranslationAndList(dao, sort, dir, locale);
			if (result.size() == 0) {
				return result;
			}
			// Paging is done in memory after the full sorted load; size zero or negative returns
			// everything from start. Example: start 10, size 20 with 25 rows gives rows 10 to 24.
			int subsetTo = Math.min(start + size, result.size());
			if (size <= 0) {
				subsetTo = result.size();
			}
			// A start beyond the list size throws IndexOutOfBoundsException; the result is a view
			// backed by the full list.
			return result.subList(start, subsetTo);
		}

		// get subset of list
		return loadTranslation(dao.list(sort, dir, start, size), locale);
	}

	public static <T extends G11nDisplayable & Serializable> List<T> loadTranslationAndList(
			BaseDao<T, String> dao, Locale locale) {
		return loadTranslation(dao.list(), locale);
	}

	private static void checkValidOrder(String sort, String dir) {
		if (sort == null || sort.length() == 0 || dir == null
				|| dir.length() == 0) {
			throw new IllegalArgumentException("The sort or dir is invalid.");
		}
		if (dir.equalsIgnoreCase("ASC") || dir.equalsIgnoreCase("DESC")) {
			return;
		}

		throw new IllegalArgumentException("The sort or dir is invalid.");
	}

	/**
	 * This method should be used carefully to only add regex translations that
	 * must be present for special cases.
	 * 
	 * <br>
	 * <b>PLEASE ONLY USE THIS METHOD IN YOUR MODULES FRAMEWORK CLASS IF THERE
	 * IS A VERY SPECIAL CASE TRANSLATION SCENARIO THAT NECESSITATES USING
	 * REGEXES Eg user wants this: {(...) number of BLAH} -> {verstehst du BLAH
	 * nummer}</b><br>
	 * 
	 * @param regexToMatch
	 * @param translationKey
	 */
	public static void addRegexTranslationMap(String regexToMatch,
			String translationKey) {
		// A later call with the same regex replaces its key.
		regularExpTranslationMap.put(regexToMatch, translationKey);
	}
}
