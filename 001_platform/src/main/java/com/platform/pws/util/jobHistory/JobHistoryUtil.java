/*
 * Turns bhist -l text output into job history models. parseOutput splits the lines into one chunk
 * per job at the dashed separator line and hands each chunk to parseHistory. parseHistory steps
 * through the chunk as a small state machine over the header, event and time-summary sections. It
 * passes the joined header text to parseHeader and the summary lines to parseTime. A
 * ParseException with a localized message reports a header without its required fields or a
 * missing time summary.
 */
package com.platform.pws.util.jobHistory;

import com.platform.pws.model.jobhistory.JobHistory;
import com.platform.pws.model.jobhistory.JobSummary;
import com.platform.pws.model.jobhistory.PagedJobHistory;
import com.platform.pws.model.jobhistory.TimeSummary;
import com.platform.pws.util.PWSUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class JobHistoryUtil {

    public static class ParseException extends Exception {
        private static final long serialVersionUID = 1L;

        public ParseException(String msg) {
            super(msg);
        }
    }
    
    static Logger logger = Logger.getLogger(JobHistoryUtil.class);

    private enum ParsingSection {
        BEGIN, EVENT, TIME, EMPTY
    }

    /**
     * Column positions of the six numbers in the data row of the time summary, in the order they
     * are stored.
     */
    private static final int pendTimeIndex = 0;
    private static final int psuspTimeIndex = 1;
    private static final int runTimeIndex = 2;
    private static final int ususpTimeIndex = 3;
    private static final int ssuspTimeIndex = 4;
    private static final int unknownTimeIndex = 5;

    public static JobSummary parseHeader(String header, Locale locale)
            throws ParseException {
        // The label index selects the switch case below, so the order of labels must match cases 0
        // to 4.
        String[] headerVals = { "Job", "Job Name", "User", "Project", "Command" };
        String[] vals = header.split(",");

        JobSummary aSummary = new JobSummary();

        for (int i = 0; i < headerVals.length; i++) {
            for (String item : vals) {
                // The label must be followed directly by optional blanks and '<'. This keeps "Job
                // Name <x>" from matching the "Job" label, because "Name" sits between "Job" and
                // '<'.
                Pattern headerPattern = Pattern.compile("^" + headerVals[i]
                        + "[ \t]*<.*>$");
                Matcher headerMatcher = headerPattern.matcher(item.trim());
                if (headerMatcher.matches()) {

                    // The value runs from the first '<' to the last '>', so "Command <echo <a>>"
                    // gives "echo <a>". A later match for the same label overwrites an earlier
                    // one.
                    String value = item.substring(item.indexOf("<") + 1, item
                            .lastIndexOf(">"));

                    switch (i) {
                    case 0:
                        // A non-numeric ID throws NumberFormatException here rather than
                        // ParseException.
                        aSummary.setJobId(Integer.parseInt(value));
                        break;
                    case 1:
                        aSummary.setJobName(value);
                        break;
                    case 2:
                        aSummary.setUser(value);
                        break;
                    case 3:
                        aSummary.setProject(value);
                        break;
                    case 4:
                        aSummary.setCommand(value);
                        break;
                    }

                }
            }

        }

        // Job ID, user and command are required. Job name and project may be missing.
        if(aSummary.getJobId()==0||aSummary.getUser()==null||aSummary.getCommand()==null) {
            if (logger.isDebugEnabled()) {
                logger.debug("parseHeader(...) job id is: " + aSummary.getJobId() + ", user is: " + aSummary.getUser() + ", command is: " + aSummary.getCommand() + ".");
            }
            
            throw new ParseException(PWSUtil.getMessage("error.bad.jobhistory.header", locale));
        }
        
        return aSummary;
    }

    public static TimeSummary parseTime(List<String> lines, Locale locale)
            throws ParseException {

        TimeSummary aSummary = new TimeSummary();

        if (lines != null && lines.size() > 1) {
            // The text after the fixed title of the first line
            String timeOfCalculation = lines.get(0).substring(53).trim();
            aSummary.setTimeOfCalculation(timeOfCalculation);

            String[] rowVals = lines.get(2).trim().split("\\s+");

            aSummary.setPendTime(Long.parseLong(rowVals[pendTimeIndex]));
            aSummary.setPsuspTime(Long.parseLong(rowVals[psuspTimeIndex]));
            aSummary.setRunTime(Long.parseLong(rowVals[runTimeIndex]));
            aSummary.setUsuspTime(Long.parseLong(rowVals[ususpTimeIndex]));
            aSummary.setSsuspTime(Long.parseLong(rowVals[ssuspTimeIndex]));
            aSummary.setUnknownTime(Long.parseLong(rowVals[unknownTimeIndex]));
        }

        // A null calculation time means fewer than two summary lines arrived.
        if (aSummary.getTimeOfCalculation() == null) {
            throw new ParseException(PWSUtil.getMessage(
                            "error.bad.jobhistory.timesummary", locale));
        }

        return aSummary;

    }

    public static JobHistory parseHistory(List<String> lines, Locale locale)
            throws ParseException {
        JobHistory aHistory = new JobHistory();

        if (lines != null && lines.size() > 1) {
            // parse the job info and contents
            StringBuffer aBuffer = new StringBuffer();
            StringBuffer headerBuffer = new StringBuffer();

            boolean firsttime = true;

            List<String> timeLines = new ArrayList<String>();

            /*
             * The bhist -l output of a job has three sections: the header,
             * the events and the time summary.
             */
            ParsingSection state = ParsingSection.BEGIN;

            for (String line : lines) {
                // The separator is used as a regex and removes any line break left inside the
                // line.
                line = line.replaceAll(System.getProperty("line.separator"),
                        "");
                if (!line.isEmpty()) {
                    switch (state) {
                    case BEGIN:
                        // this is within the first section
                        if (firsttime) {
                            firsttime = false;
                            headerBuffer.append(line.trim());
                        } else if (line.startsWith("                     ")) {
                            headerBuffer.append(line.trim());
                        } else {
                            // create job summary
                            JobSummary aJobSummary = parseHeader(headerBuffer
                                    .toString(), locale);
                            aHistory.setJobSummary(aJobSummary);

                            // and fill the event buffer
                            aBuffer.append(line.trim());
                            state = ParsingSection.EVENT;
                        }
                        break;
                    case EVENT:
                        // Event lines are trimmed and joined with no separator, the same as header
                        // lines.
                        aBuffer.append(line.trim());
                        break;
                    case TIME:
                        timeLines.add(line.trim());
                        break;
                    case EMPTY:
                        // In EMPTY, lines are dropped until the summary title line appears.
                        if (line.trim().startsWith(
                                "Summary of time in seconds spent in various states by")) {
                            timeLines.add(line.trim());
                            state = ParsingSection.TIME;
                        }
                        break;
                    }

                } else {
                    // we reached an empty line
                    switch (state) {
                    // Only the first empty line after the events stores the content. If no empty
                    // line follows the events, the content is never set.
                    case EVENT:
                        state = ParsingSection.EMPTY;
                        aHistory.setContent(new String(aBuffer));
                        break;
                        // if we encounter another empty line we can ignore it.
                    }
                }
            }
            // Throws when no summary title line was seen, because parseTime then gets fewer than
            // two lines.
            aHistory.setTimeSummary(parseTime(timeLines, locale));
        }

        return aHistory;
    }

    public static PagedJobHistory parseOutput(List<String> lines, Locale locale)
            throws ParseException {

        String historySeparator = "------------------------------------------------------------------------------";

        PagedJobHistory pjh = new PagedJobHistory();

        // At least the header and one history line is needed.
        if (lines != null && lines.size() > 1) {

            List<String> historyLines = new ArrayList<String>();

            for (String line : lines) {
                // The separator must match the whole line exactly, with no surrounding spaces.
                if (line.equals(historySeparator)) {

                    JobHistory aHistory = JobHistoryUtil.parseHistory(
                            historyLines, locale);
                    pjh.addJobHistory(aHistory);
                    // The list is reused for the next job, and parseHistory has already copied
                    // what it needs into the model.
                    historyLines.clear();
                } else {
                    historyLines.add(line);
                }

            }

            // The parseHistory has to be called for the trailing data
            JobHistory aHistory = JobHistoryUtil.parseHistory(historyLines,
                    locale);
            // If the output ends with a separator, the trailing chunk is empty. parseHistory then
            // returns an empty JobHistory, which is still added.
            pjh.addJobHistory(aHistory);

        }

        return pjh;
    }

}
