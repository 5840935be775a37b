package com.platform.gui.pac.job.api;

import java.sql.ResultSet;
import java.util.List;

/**
 * Turns the rows of a query result into objects.
 */
public interface DBResultResolver<E> {

	List<E> resolve(ResultSet rs) throws Exception;
}
