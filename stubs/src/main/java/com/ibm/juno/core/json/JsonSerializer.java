/*
 * Stand-in for the JsonSerializer of the outside JSON/XML bean (de)serialiser API ("juno"):
 * serialises beans, maps, collections and simple values to JSON, handing the work to Jackson.
 */
package com.ibm.juno.core.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.ibm.juno.core.serializer.SerializeException;
import com.ibm.juno.core.serializer.WriterSerializer;

public class JsonSerializer extends WriterSerializer {

	public static final JsonSerializer DEFAULT = new JsonSerializer();

	@Override
	public String serialize(Object o) throws SerializeException {
		try {
			return JunoIntrospector.MAPPER.writeValueAsString(o);
		} catch (JsonProcessingException e) {
			throw new SerializeException(e.getOriginalMessage(), e);
		}
	}
}
