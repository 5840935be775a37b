/*
 * Stand-in for the JsonParser of the outside JSON/XML bean (de)serialiser API ("juno"): parses
 * JSON text into the asked type (Object gives maps, lists and simple values), handing the work
 * to Jackson.
 */
package com.ibm.juno.core.json;

import java.io.IOException;
import java.io.Reader;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.ibm.juno.core.parser.ParseException;

public class JsonParser {

	public <T> T parse(String in, Class<T> type) throws ParseException {
		try {
			return JunoIntrospector.MAPPER.readValue(in, type);
		} catch (JsonProcessingException e) {
			throw new ParseException(e.getOriginalMessage(), e);
		}
	}

	/** estimatedSize is a buffer hint of the API (-1: unknown); it does not change the result. */
	public <T> T parse(Reader in, int estimatedSize, Class<T> type) throws ParseException, IOException {
		try {
			return JunoIntrospector.MAPPER.readValue(in, type);
		} catch (JsonProcessingException e) {
			throw new ParseException(e.getOriginalMessage(), e);
		}
	}
}
