#!/bin/sh
# Submits COMMAND as a batch job named JOB_NAME, from the job directory (the current directory,
# OUTPUT_FILE_LOCATION), and answers the submission result the submission form reads.
OUT=`bsub -J "$JOB_NAME" -o "$OUTPUT_FILE_LOCATION/output.txt" $COMMAND 2>&1`
ID=`echo "$OUT" | sed -n 's/^Job <\([0-9]*\)>.*/\1/p'`
if [ -z "$ID" ]; then
    echo "$OUT" >&2
    exit 1
fi
echo "<job-submit id=\"$ID\" type=\"job\"/>"
