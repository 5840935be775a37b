/*
 * Stand-in for the WriterSerializer of the outside JSON/XML bean (de)serialiser API ("juno"):
 * a serialiser whose output is text.
 */
package com.ibm.juno.core.serializer;

public abstract class WriterSerializer {

	/** Serialises o (a bean, map, collection, array or simple value) to text. */
	public abstract String serialize(Object o) throws SerializeException;
}
