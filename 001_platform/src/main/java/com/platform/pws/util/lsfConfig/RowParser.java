/*
 * Parses a configuration text into an LSFConfigFile made of named sections. parser reads the
 * buffer line by line, opens a section on a Begin line and closes it on the End line of the same
 * section, sorting each inner line into a per-section list of key=value lines or table rows, with
 * time-condition lines kept in the same lists. After reading, getPairVals and getRowVals turn
 * those lists into Elements, handing each #if...#endif block to a parseTimeBaseInfo method, while
 * parseRow splits table rows into values. The time patterns are shared by the read loop and every
 * later stage.
 */
package com.platform.pws.util.lsfConfig;

import com.platform.pws.model.lsfconfig.Attribute;
import com.platform.pws.model.lsfconfig.Element;
import com.platform.pws.model.lsfconfig.LSFConfigFile;
import com.platform.pws.model.lsfconfig.Section;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class RowParser extends AbstractParser {
	/**
	 * The if and elif patterns only need to match at the start, since a condition follows; the
	 * else and endif patterns must fill the whole line.
	 */
	private final Pattern timeIfPattern = Pattern.compile("^#if[ \t]*time");
	private final Pattern timeElIfPattern = Pattern.compile("^#elif[ \t]*time");
	private final Pattern timeElsePattern = Pattern.compile("^#else[ \t]*$");
	private final Pattern timeEndIfPattern = Pattern.compile("^#endif[ \t]*$");

	private static final Logger logger = Logger.getLogger(RowParser.class);

	@Override
	protected LSFConfigFile parser(BufferedReader buffer, String configName) throws IOException, ParserException {
		LSFConfigFile lsfConfigFile = new LSFConfigFile();
		lsfConfigFile.setName(configName);

		// Only sections whose End line was seen are collected here; the two maps hold each
		// section's raw lines until the read loop ends.
		Set<Section> sections = new HashSet<Section>();
		boolean sectionFinished = true;
		SectionName currentSectionName = null;
		Section currentSection = null;
		Map<Section, List<String>> pairLines = new HashMap<Section, List<String>>();
		Map<Section, List<String>> rowLines = new HashMap<Section, List<String>>();

		while (true) {
			String line = buffer.readLine();
			if (line == null)
				break;

			line = line.replaceAll(System.getProperty("line.separator"), "").trim();
			if (line.isEmpty())
				continue;

			// A Begin line while another section is still open replaces the current section, and
			// the unclosed one is never added to sections.
			SectionName beginSecionName = getBeginSection(line, configName);
			if (beginSecionName != null) {
				sectionFinished = false;
				currentSectionName = beginSecionName;
				currentSection = new Section();
				currentSection.setName(currentSectionName.getXMLName());
				continue;
			}

			SectionName endSecionName = getEndSection(line, configName);
			// An End line only closes the section when it yields the same SectionName as the open
			// one; any other End line falls through and is treated as content.
			if (endSecionName != null && endSecionName == currentSectionName) {
				sectionFinished = true;
				currentSection.setAllowOtherSection(endSecionName.isAllowOtherSection());
				sections.add(currentSection);
				continue;
			}

			// Lines outside any Begin/End pair are ignored.
			if (sectionFinished)
				continue;

			// Time-condition lines are only recognised in sections whose SectionName declares a
			// time base. They go to the pair list for pair-based sections and to the row list
			// otherwise, so the later parsers see them in order with the body lines.
			if (currentSectionName.getTimeBaseType() != SectionName.TimeBaseType.NONE && (timeIfPattern.matcher(line).lookingAt() || timeElIfPattern.matcher(line).lookingAt() || timeElsePattern.matcher(line).matches() || timeEndIfPattern.matcher(line).matches())) {
				if (currentSectionName.getTimeBaseType() == SectionName.TimeBaseType.PAIR_BASED) {
					List<String> lines = pairLines.get(currentSection);
					if (lines == null) {
						lines = new ArrayList<String>();
						pairLines.put(currentSection, lines);
					}
					lines.add(line);
				} else {
					List<String> lines = rowLines.get(currentSection);
					if (lines == null) {
						lines = new ArrayList<String>();
						rowLines.put(currentSection, lines);
					}
					lines.add(line);
				}
			} else {

				// Remaining lines starting with # are comments and are dropped, including #if
				// lines in sections without a time base.
				if (line.startsWith("#")) {
					continue;
				}

				// for those sections which use pair content type
				if(currentSectionName.getContentType() == SectionName.ContentType.PAIR) {
					// A line counts as a key=value pair when the text before the first "=" stays
					// in one piece under the split, so a table row such as "hostA 4" still goes to
					// the row list.
					String testKey = line.split("=")[0].trim();
					if(testKey.split("[[ \t]*]").length == 1) {
						List<String> lines = pairLines.get(currentSection);
						if (lines == null) {
							lines = new ArrayList<String>();
							pairLines.put(currentSection, lines);
						}

						// A trailing backslash continues the entry onto the following lines, which
						// are joined with the line separator and are not trimmed.
						while (line.endsWith("\\")) {
							line = line + System.getProperty("line.separator") + buffer.readLine();
						}
						lines.add(line);
						continue;
					}
				}

				// In a row list the first line kept for a section serves as the column header in
				// getRowVals.
				if(line.split("[[ \t]*]").length > 0) {
					List<String> lines = rowLines.get(currentSection);
					if (lines == null) {
						lines = new ArrayList<String>();
						rowLines.put(currentSection, lines);
					}

					while (line.endsWith("\\")) {
						line = line + System.getProperty("line.separator") + buffer.readLine();
					}
					lines.add(line);
				}

			}
		}

		// Reaching the end of input inside a section is a parse error.
		if (!sectionFinished) {
			if (logger.isDebugEnabled()) {
				logger.debug("The [" + currentSectionName.getName() + "] session is broken");
			}
			throw new ParserException(configName);
		}

		Section rowLimitSection = null;
		// When a section has both lists, the row elements replace the pair elements set just
		// before.
		for (Section section : sections) {
			LinkedHashSet<Element> pairElements = getPairVals(pairLines.get(section));
			if (pairElements != null && section != null) {
				section.setElements(pairElements);
			}

			LinkedHashSet<Element> rowElements = getRowVals(rowLines.get(section), configName);
			if (rowElements != null && section != null) {
				// A LIMIT section with row content is removed from the result below; only the last
				// one met in this loop is tracked.
				if (section.getName().equals(SectionName.LIMIT.getXMLName())) {
					rowLimitSection = section;
				}
				section.setElements(rowElements);
			}
		}

		if (rowLimitSection != null) {
			sections.remove(rowLimitSection);
		}

		lsfConfigFile.setSections(sections);
		lsfConfigFile.setLastModifiedTime(new Date());

		return lsfConfigFile;
	}

	/**
	 * Returns the first SectionName whose name fits a whole "Begin <name>" line, allowing blanks
	 * and tabs around it. The name is placed into the regex unquoted, and a pattern is compiled
	 * for each value on every call. Host and Parameters map to their cluster variants when
	 * configName is exactly lsf_cluster. Returns null when nothing matches.
	 */
	private SectionName getBeginSection(String line, String configName) {
		for (SectionName sn : SectionName.values()) {
			Pattern pattern = Pattern.compile("^Begin[ \t]*" + sn.getName() + "[ \t]*$");
			Matcher matcher = pattern.matcher(line);
			if (!matcher.matches())
				continue;

			// There are two 'Host' cases, one is in lsf_cluster.conf, another
			// is in lsf.conf
			if (sn.getName().equals("Host")) {
				if (configName.equals("lsf_cluster")) {
					return SectionName.CLUSTER_HOST;
				} else {
					return SectionName.HOST;
				}
			} else if (sn.getName().equals("Parameters")) {
				if (configName.equals("lsf_cluster")) {
					return SectionName.CLUSTER_PARAMETERS;
				} else {
					return SectionName.PARAMETERS;
				}
			}

			return sn;
		}
		return null;
	}

	/**
	 * Mirrors getBeginSection for End lines, so that parser can compare the result by identity
	 * with the section it opened.
	 */
	private SectionName getEndSection(String line, String configName) {
		for (SectionName sn : SectionName.values()) {
			Pattern pattern = Pattern.compile("^End[ \t]*" + sn.getName() + "[ \t]*$");
			Matcher matcher = pattern.matcher(line);
			if (!matcher.matches())
				continue;

			// There are two 'Host' cases, one is in lsf_cluster.conf, another
			// is in lsf.conf
			if (sn.getName().equals("Host")) {
				if (configName.equals("lsf_cluster")) {
					return SectionName.CLUSTER_HOST;
				} else {
					return SectionName.HOST;
				}
			} else if (sn.getName().equals("Parameters")) {
				if (configName.equals("lsf_cluster")) {
					return SectionName.CLUSTER_PARAMETERS;
				} else {
					return SectionName.PARAMETERS;
				}
			}

			return sn;
		}
		return null;
	}

	/**
	 * Reads one #if...#endif block of key=value lines. The text between the first "(" and the
	 * first ")" of each #if or #elif line, or "else" after #else, is stamped as the time on the
	 * attributes that follow. For example, "#if time(8:00-18:00)" then "MAX=4" gives attribute MAX
	 * with value 4 and time 8:00-18:00. Reading stops at #endif.
	 */
	private Set<Attribute> parseTimeBaseInfoPair(List<String> lines) {
		Set<Attribute> attrs = new HashSet<Attribute>();
		String time = null;
		for (String line : lines) {
			if (timeIfPattern.matcher(line).lookingAt() || timeElIfPattern.matcher(line).lookingAt()) {
				time = line.substring(line.indexOf("(") + 1, line.indexOf(")")).trim();
			} else if (timeElsePattern.matcher(line).matches()) {
				time = "else";
			} else if (timeEndIfPattern.matcher(line).matches()) {
				break;
			} else {
				// The limit of 2 keeps any further "=" inside the value. A line without "="
				// throws ArrayIndexOutOfBoundsException.
				String[] pairVals = line.split("=", 2);
				Attribute attr = new Attribute();
				attr.setKey(pairVals[0].trim());
				attr.setValue(replaceComment(pairVals[1]));
				if(time != null) {
					attr.setTime(time);
				}

				attrs.add(attr);
			}
		}

		return attrs;
	}

	/**
	 * Row counterpart of parseTimeBaseInfoPair: each body line is split on blanks and grouped by
	 * parseRow. It becomes an Element named by its first value, with one attribute per header key
	 * and the current condition as its time, only when the value count equals the key count; other
	 * rows are skipped silently, unlike in getRowVals.
	 */
	private Set<Element> parseTimeBaseInfoRow(List<String> lines, List<String> keys) {
		Set<Element> elements = new HashSet<Element>();
		String time = null;
		for (String line : lines) {
			if (timeIfPattern.matcher(line).lookingAt() || timeElIfPattern.matcher(line).lookingAt()) {
				time = line.substring(line.indexOf("(") + 1, line.indexOf(")")).trim();
			} else if (timeElsePattern.matcher(line).matches()) {
				time = "else";
			} else if (timeEndIfPattern.matcher(line).matches()) {
				break;
			} else {
				String[] rowVals = line.split("[ \t]+");
				List<String> vals = parseRow(rowVals);

				if (keys.size() == vals.size()) {
					Element element = new Element();
					element.setName(vals.get(0));

					LinkedHashSet<Attribute> attrs = new LinkedHashSet<Attribute>();

					for (int j = 0; j < vals.size(); j++) {
						Attribute attr = new Attribute();
						attr.setKey(keys.get(j));
						attr.setValue(vals.get(j));
						attrs.add(attr);
					}

					element.setAttributes(attrs);
					element.setTime(time);
					elements.add(element);
				}

			}
		}

		return elements;
	}

	/**
	 * Builds one unnamed Element holding every attribute of the section in file order, or returns
	 * null when there are no lines. Lines from an #if up to its #endif are buffered and parsed as
	 * one block, then the buffer is cleared for the next block.
	 */
	private LinkedHashSet<Element> getPairVals(List<String> lines) {

		LinkedHashSet<Element> elements = null;
		if (lines == null || lines.isEmpty())
			return elements;

		elements = new LinkedHashSet<Element>();
		Element element = new Element();
		boolean inTimeBaseSection = false;
		List<String> timeBasedLines = new ArrayList<String>();

		LinkedHashSet<Attribute> attrs = new LinkedHashSet<Attribute>();
		for (String line : lines) {
			if (timeEndIfPattern.matcher(line).matches()) {
				timeBasedLines.add(line);
				Set<Attribute> timeBasedAttrSet = this.parseTimeBaseInfoPair(timeBasedLines);
				if (timeBasedAttrSet != null) {
					attrs.addAll(timeBasedAttrSet);
				}
				timeBasedLines.clear();
				inTimeBaseSection = false;
			} else if (inTimeBaseSection) {
				timeBasedLines.add(line);
			} else if (timeIfPattern.matcher(line).lookingAt()) {
				inTimeBaseSection = true;
				timeBasedLines.add(line);
			} else {
				String[] pairVals = line.split("=", 2);
				Attribute attr = new Attribute();
				attr.setKey(pairVals[0].trim());
				attr.setValue(replaceComment(pairVals[1]));
				attrs.add(attr);
			}
		}


		element.setAttributes(attrs);
		elements.add(element);

		return elements;
	}

	/**
	 * Returns null unless there is a header plus at least one row. The header gives the column
	 * keys, and each later row becomes an Element named by its first value. For example, header
	 * "HOST_NAME MXJ" and row "hostA 4" give element hostA with HOST_NAME=hostA and MXJ=4.
	 */
	private LinkedHashSet<Element> getRowVals(List<String> lines, String configName) throws ParserException {
		LinkedHashSet<Element> elements = null;
		if (lines == null || lines.size() <= 1)
			return elements;

		String[] rowKeys = lines.get(0).split("[[ \t]*]");
		List<String> keys = parseRow(rowKeys);

		boolean inTimeBaseSection = false;
		List<String> timeBasedLines = new ArrayList<String>();

		elements = new LinkedHashSet<Element>();
		for (int i = 1; i < lines.size(); i++) {
			String line = lines.get(i);

			if (timeEndIfPattern.matcher(line).matches()) {
				timeBasedLines.add(line);
				Set<Element> timeBasedElementSet = this.parseTimeBaseInfoRow(timeBasedLines, keys);
				if (timeBasedElementSet != null) {
					elements.addAll(timeBasedElementSet);
				}
				timeBasedLines.clear();
				inTimeBaseSection = false;
			} else if (inTimeBaseSection) {
				timeBasedLines.add(line);
			} else if (timeIfPattern.matcher(line).lookingAt()) {
				inTimeBaseSection = true;
				timeBasedLines.add(line);
			} else {
				String[] rowVals = lines.get(i).split("[ \t]+");
				List<String> vals = parseRow(rowVals);

				// Outside time blocks, a row whose value count differs from the key count, whether
				// more or fewer, aborts the whole parse with ParserException.
				if (keys.size() == vals.size()) {

					Element element = new Element();
					element.setName(vals.get(0));

					LinkedHashSet<Attribute> attrs = new LinkedHashSet<Attribute>();

					for (int j = 0; j < vals.size(); j++) {
						Attribute attr = new Attribute();
						attr.setKey(keys.get(j));
						attr.setValue(vals.get(j));
						attrs.add(attr);
					}

					element.setAttributes(attrs);
					elements.add(element);
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("The count of element[" + vals.get(0) + "] values is greater than keys");
					}
					throw new ParserException(configName);
				}

			}
		}

		return elements;
	}

	/**
	 * Turns split tokens into values. Each token is trimmed and stripped of tabs, empty tokens are
	 * skipped, and the first token starting with # ends the row as a trailing comment. A token
	 * starting with "(" opens a group that gathers the following tokens, space-separated, until
	 * one ends with ")". For example, tokens hostA, (a, b), 1 give hostA, "(a b)", 1; a group that
	 * is never closed is dropped.
	 */
	private List<String> parseRow(String[] rowVals) {
		List<String> vals = new ArrayList<String>();
		String groupVal = "";
		for (String val : rowVals) {
			String trimedVal = val.trim().replaceAll("\t", "");
			if (trimedVal.startsWith("#")) {
				break;
			}

			if (!trimedVal.isEmpty()) {
				if (val.startsWith("(") || !groupVal.isEmpty()) {
					groupVal += " " + val;
					if (val.endsWith(")")) {
						vals.add(groupVal.trim());
						groupVal = "";
					}
				} else {
					vals.add(trimedVal);
				}
			}
		}

		return vals;

	}
}
