/*
 * Turns a submission form's parameters into a name-to-value map. The value of each file-typed
 * parameter is built from the input files that FileMappingUtil.getDataFileMapping assigned to the
 * form's data files. A CustomSubmissionForm takes other values from its Properties, and any other
 * form takes them from parameter defaults. Entries are encoded as "path,copy,false,false" and
 * joined with ";".
 */
package com.platform.gui.pac.dataexplore.util;

import com.platform.gui.pac.dataexplore.model.CustomSubmissionForm;
import com.platform.gui.pac.dataexplore.model.DataFile;
import com.platform.gui.pac.dataexplore.model.DataFileMapping;
import com.platform.gui.pac.dataexplore.model.InputFile;
import com.platform.gui.pac.dataexplore.model.Parameter;
import com.platform.gui.pac.dataexplore.model.SubmissionForm;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ApplicationFormUtil {

	/**
	 * Builds the file mapping once and passes it to the branch that fits the form's runtime type,
	 * so both branches see the same assignment of input files.
	 */
	public static Map<String, String> getParameterValues(SubmissionForm form, List<InputFile> inputFiles) throws Exception {

		Map<String, String> parameterValues;

		Map<DataFile, DataFileMapping> fileMapping = FileMappingUtil.getDataFileMapping(form, inputFiles);

		if (form instanceof CustomSubmissionForm) {

			parameterValues = getCustomerParameterValues((CustomSubmissionForm) form, fileMapping);

		} else {

			parameterValues = getDefaultParameterValues(form, fileMapping);

		}

		return parameterValues;
	}

	/**
	 * Produces one entry per form parameter, and two extra entries for each "simpleFile"
	 * parameter.
	 */
	private static Map<String, String> getDefaultParameterValues(SubmissionForm form, Map<DataFile, DataFileMapping> fileMapping) {

		Map<String, String> r = new HashMap<String, String>();

		List<Parameter> params = form.getParameters();

		for (Parameter param : params) {

			String value = "";

			String key = param.getId();

			String defaultValue = param.getDefaultValue();

			String type = param.getType();

			if (type.equals("combined") || type.equals("simpleFile")) {

				// The list returned for a key with no matching data file is null, and is then
				// treated as empty.
				List<InputFile> fs = FileMappingUtil.getMappingInputFiles(fileMapping, key);

				int fsSize = fs == null ? 0 : fs.size();

				// Every mapped file but the last gets a trailing ";". For example, file a.txt in
				// /d on host h followed by b.txt in /e with no host gives
				// "h:/d/a.txt,copy,false,false;/e/b.txt,copy,false,false" where File.separator is
				// "/". With no mapped files the value stays "".
				for (int i = 0; i < fsSize; i++) {

					InputFile f = fs.get(i);

					if (i == fsSize - 1) {

						if (f.getHost() != null) {

							value += f.getHost() + ":" + f.getPath() + File.separator + f.getName() + ",copy,false,false";

						} else {

							value += f.getPath() + File.separator + f.getName() + ",copy,false,false";
						}

					} else {

						if (f.getHost() != null) {

							value += f.getHost() + ":" + f.getPath() + File.separator + f.getName() + ",copy,false,false;";

						} else {

							value += f.getPath() + File.separator + f.getName() + ",copy,false,false;";
						}
					}
				}

				r.put(key.toString(), value == null ? "" : value);

			} else {

				// value is still "" here, so non-file parameters always take the default, and a
				// null default becomes "".
				if (value.equals(""))
					value = defaultValue;

				r.put(key.toString(), value == null ? "" : value);
			}

			// USER_INPUT_ keeps only the entry before the first ";", and REMOTE_SELECT_ keeps the
			// whole list. In the example above, USER_INPUT_ gets "h:/d/a.txt,copy,false,false".
			if (type.equals("simpleFile")) {

				String firstFile = value;

				if (value.indexOf(";") != -1)
					firstFile = value.substring(0, value.indexOf(";"));

				r.put("USER_INPUT_" + key.toString(), firstFile);

				r.put("REMOTE_SELECT_" + key.toString(), value);

			}

		}

		return r;
	}

	/**
	 * Walks the form's property keys, not its parameters, so a parameter without a matching
	 * property is left out of the result.
	 */
	private static Map<String, String> getCustomerParameterValues(CustomSubmissionForm form, Map<DataFile, DataFileMapping> fileMapping) {

		Map<String, String> r = new HashMap<String, String>();

		Properties properties = form.getProperties();

		List<Parameter> parameters = form.getSubmissionForm().getParameters();

		Set<Object> keys = properties.keySet();

		Iterator<Object> iterator = keys.iterator();

		while (iterator.hasNext()) {

			String key = iterator.next().toString();

			String propertValue = properties.getProperty(key);

			Parameter parameter = getParameter(parameters, key);

			if (parameter != null) {

				String defaultValue = parameter.getDefaultValue();

				String value = "";

				String type = parameter.getType();

				if (type.equals("combined") || type.equals("simpleFile")) {

					List<InputFile> fs = FileMappingUtil.getMappingInputFiles(fileMapping, key);

					int fsSize = fs == null ? 0 : fs.size();

					for (int i = 0; i < fsSize; i++) {

						InputFile f = fs.get(i);

						if (i == fsSize - 1) {

							if (f.getHost() != null) {

								value += f.getHost() + ":" + f.getPath() + File.separator + f.getName() + ",copy,false,false";

							} else {

								value += f.getPath() + File.separator + f.getName() + ",copy,false,false";
							}

						} else {

							if (f.getHost() != null) {

								value += f.getHost() + ":" + f.getPath() + File.separator + f.getName() + ",copy,false,false;";

							} else {

								value += f.getPath() + File.separator + f.getName() + ",copy,false,false;";
							}
						}
					}

					// For a file-typed parameter with no mapped files, the property value is used,
					// or "" when that is null or empty.
					if (value == null || value.equals("")) {

						value = propertValue;

						if (propertValue == null || propertValue.equals(""))
							value = "";

					}

				} else {

					// For a non-file parameter, the property value wins and the parameter default
					// is used only when the property is null or empty.
					if (value == null || value.equals("")) {

						value = propertValue;

						if (propertValue == null || propertValue.equals(""))
							value = defaultValue;

					}
				}

				r.put(key.toString(), value != null ? value : "");

				if (type.equals("simpleFile")) {

					String firstFile = value;

					if (value.indexOf(";") != -1)
						firstFile = value.substring(0, value.indexOf(";"));

					r.put("USER_INPUT_" + key.toString(), firstFile);

					r.put("REMOTE_SELECT_" + key.toString(), value);

				}

				continue;
			}

			// A property with no matching parameter is copied through unchanged, with null
			// becoming "".
			r.put(key.toString(), propertValue != null ? propertValue : "");
		}

		return r;
	}

	/**
	 * Returns the first parameter whose id matches name ignoring case, skipping null ids. Returns
	 * null when nothing matches.
	 */
	private static Parameter getParameter(List<Parameter> parameters, String name) {

		Parameter r = null;

		for (Parameter parameter : parameters) {

			String id = parameter.getId();

			if (id != null && id.equalsIgnoreCase(name)) {

				r = parameter;

				break;
			}
		}

		return r;
	}

}
