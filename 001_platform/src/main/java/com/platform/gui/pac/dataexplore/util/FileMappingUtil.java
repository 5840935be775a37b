/*
 * Assigns uploaded input files to a submission form's data file slots and scores how well they
 * fit. getDataFileMapping sorts the form's data files and lets each slot with no default value
 * claim the first still-unclaimed input file whose extension it supports. A static cache, rebuilt
 * on each call, tracks which files are unclaimed, so each input file is assigned at most once. The
 * scoring methods and getMappingInputFiles read the resulting map.
 */
package com.platform.gui.pac.dataexplore.util;

import com.platform.gui.pac.dataexplore.model.DataFile;
import com.platform.gui.pac.dataexplore.model.DataFileExtension;
import com.platform.gui.pac.dataexplore.model.DataFileMapping;
import com.platform.gui.pac.dataexplore.model.InputFile;
import com.platform.gui.pac.dataexplore.model.SubmissionForm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.comparators.ComparatorChain;

public class FileMappingUtil {

	/**
	 * Weight is the number of mapped slots divided by the number of slots open to mapping. For
	 * example, with four data files, one local, one filled from a default, and one of the other
	 * two mapped, the weight is 1 / 2 = 0.5. With no open slots the score is also 0, and the
	 * double division gives NaN instead of throwing.
	 */
	public static Double getFormWeight(SubmissionForm form, List<InputFile> inputFiles) {

		Double r = 0D;

		Map<DataFile, DataFileMapping> fileMapping = FileMappingUtil.getDataFileMapping(form, inputFiles);

		Integer fileFieldQty = getAvailableDataFileSize(fileMapping);

		Integer mappingScore = getFileMappingScore(fileMapping);

		r = mappingScore * 1.0 / fileFieldQty;

		return r;
	}

	public static Integer getFileMappingScore(Map<DataFile, DataFileMapping> fileMapping) {

		Integer r = 0;

		Set<DataFile> keySet = fileMapping.keySet();

		Iterator<DataFile> iterator = keySet.iterator();

		while (iterator.hasNext()) {

			DataFile dataFile = iterator.next();

			DataFileMapping mapping = fileMapping.get(dataFile);

			Boolean isMapping = mapping.getIsMapping();

			if (isMapping)
				r++;
		}

		return r;
	}

	/**
	 * Subtracts local data files, and data files that hold input files without being mapped, such
	 * as those built from a default value, from the total count.
	 */
	public static Integer getAvailableDataFileSize(Map<DataFile, DataFileMapping> fileMapping) {

		Integer r = 0;

		Integer mappingSize = fileMapping.size();

		Set<DataFile> keySet = fileMapping.keySet();

		Iterator<DataFile> iterator = keySet.iterator();

		while (iterator.hasNext()) {

			DataFile dataFile = iterator.next();

			DataFileMapping mapping = fileMapping.get(dataFile);

			Boolean isMapping = mapping.getIsMapping();

			List<InputFile> inputFiles = mapping.getInputFiles();

			if (dataFile.getForLocal()) {

				r++;

			} else if (!isMapping && inputFiles != null && inputFiles.size() > 0) {

				r++;
			}
		}

		return mappingSize - r;
	}

	/**
	 * Finds the data file by id ignoring case, and returns null when no id matches.
	 */
	public static List<InputFile> getMappingInputFiles(Map<DataFile, DataFileMapping> fileMapping, String dataFileId) {

		List<InputFile> r = null;

		DataFile df = null;

		Set<DataFile> keySet = fileMapping.keySet();

		Iterator<DataFile> iterator = keySet.iterator();

		while (iterator.hasNext()) {

			DataFile dataFile = iterator.next();

			if (dataFile.getId().equalsIgnoreCase(dataFileId)) {

				df = dataFile;

				break;
			}

		}

		if (df != null) {

			DataFileMapping mapping = fileMapping.get(df);

			if (mapping != null) {

				r = mapping.getInputFiles();
			}
		}

		return r;
	}

	/**
	 * Within one call, data files that sort earlier get first pick of the input files.
	 */
	public static synchronized Map<DataFile, DataFileMapping> getDataFileMapping(SubmissionForm form, List<InputFile> inputFiles) {

		Map<DataFile, DataFileMapping> r = new HashMap<DataFile, DataFileMapping>();

		// The shared static cache is used by one thread at a time, as this method is synchronized.
		resetInputFilesCache(inputFiles);

		List<DataFile> dataFiles = SubmissionServiceUtil.getDataFiles(form);

		sortDatFields(dataFiles);

		for (DataFile dataFile : dataFiles) {

			DataFileMapping mapping = new DataFileMapping();

			String defaultValue = dataFile.getDefaultValue();

			Boolean isMapping = false;

			List<InputFile> fs = new ArrayList<InputFile>();

			if (defaultValue == null || defaultValue.equals("")) {

				// Only one file is claimed per data file. The break right after remove stops the
				// iterator from being used on the modified list.
				Iterator iterator = inputFilesCache.iterator();

				while (iterator.hasNext()) {

					InputFile inputFile = (InputFile) iterator.next();

					DataFileExtension fileExtension = SubmissionActionUtil.getFileExtension(inputFile);

					if (!dataFile.getForLocal() && dataFile.isSupport(fileExtension)) {

						isMapping = true;

						fs.add(inputFile);

						inputFilesCache.remove(inputFile);

						break;
					}
				}

			} else {

				// Default entries become InputFile objects but count as unmapped, since isMapping
				// stays false.
				String[] sps = defaultValue.split(";");

				for (int i = 0; i < sps.length; i++) {

					InputFile inputFile = new InputFile(sps[i]);

					fs.add(inputFile);
				}
			}

			mapping.setDataFile(dataFile);

			mapping.setInputFiles(fs);

			mapping.setIsMapping(isMapping);

			r.put(dataFile, mapping);
		}

		return r;
	}

	/**
	 * Sorts by ascending limit. The second comparator is added reversed, so among equal limits
	 * required data files come before optional ones, and Collections.sort keeps the order of
	 * remaining ties.
	 */
	public static void sortDatFields(List<DataFile> dataFiles) {

		ComparatorChain chain = new ComparatorChain();

		chain.addComparator(new Comparator<DataFile>() {

			@Override
			public int compare(DataFile d1, DataFile d2) {

				int r = 0;

				int limit1 = d1.getLimit();

				int limit2 = d2.getLimit();

				if (limit1 > limit2) {
					r = 1;
				}

				if (limit1 < limit2) {
					r = -1;
				}

				return r;
			}

		});

		chain.addComparator(new Comparator<DataFile>() {

			@Override
			public int compare(DataFile d1, DataFile d2) {

				int r = 0;

				Boolean r1 = d1.isRequired();

				Boolean r2 = d2.isRequired();

				if (r1 && !r2) {
					r = 1;
				}

				if (!r1 && r2) {
					r = -1;
				}

				return r;
			}

		}, true);

		Collections.sort(dataFiles, chain);
	}

	/**
	 * Holds the input files not yet claimed during the current getDataFileMapping call.
	 */
	private static List<InputFile> inputFilesCache = null;

	/**
	 * Copies into a fresh list so that removals do not touch the caller's list. A null argument
	 * leaves the cache empty, so no data file gets mapped.
	 */
	private static void resetInputFilesCache(List<InputFile> inputFiles) {

		inputFilesCache = new ArrayList<InputFile>();

		if (inputFiles != null) {

			for (InputFile inputFile : inputFiles) {

				inputFilesCache.add(inputFile);

			}
		}
	}
}
