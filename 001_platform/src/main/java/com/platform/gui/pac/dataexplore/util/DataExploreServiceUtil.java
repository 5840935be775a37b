/*
 * Converts an InputFile to and from a JSON string holding just its host, type, path and name, so a
 * file choice can be passed as text and rebuilt later. Other InputFile fields are not carried
 * across.
 */
package com.platform.gui.pac.dataexplore.util;

import com.ibm.juno.core.json.JsonSerializer;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.pac.dataexplore.model.InputFile;

import org.apache.commons.json.JSONObject;

public class DataExploreServiceUtil {

	public static String transferTo(InputFile inputFile) throws Exception {

		JSONObject object = transfer(inputFile);

		return toJson(object);
	}

	public static InputFile transferTo(String json) throws Exception {

		JSONObject object = toObject(json);

		return transfer(object);
	}

	private static JSONObject transfer(InputFile inputFile) throws Exception {

		JSONObject r = new JSONObject();

		r.put("host", inputFile.getHost());

		r.put("type", inputFile.getType());

		// The path is stored as the absolute path given by CWESafeFile rather than as passed in.
		r.put("path", new CWESafeFile(inputFile.getPath()).getAbsolutePath());

		r.put("name", inputFile.getName());

		return r;
	}

	private static String toJson(JSONObject object) throws Exception {

		return JsonSerializer.DEFAULT.serialize(object);
	}

	private static JSONObject toObject(String json) throws Exception {

		JSONObject r = new JSONObject();

		// The empty object created above is replaced by the parsed result.
		r = JSONUtil.fromObjectToJSONObject(json);

		return r;
	}

	private static InputFile transfer(JSONObject object) throws Exception {

		InputFile r = new InputFile();

		// Absent keys leave the matching field unset, and present values are taken through
		// toString.
		Object host = object.get("host");

		if (host != null)
			r.setHost(host.toString());

		Object type = object.get("type");

		if (type != null)
			r.setType(type.toString());

		Object path = object.get("path");

		if (path != null)
			r.setPath(path.toString());

		Object name = object.get("name");

		if (name != null)
			r.setName(name.toString());

		return r;
	}

}
