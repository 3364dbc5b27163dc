/*
 * Names xlog files by the local date of each entry's timestamp, ignoring the log level.
 */
package com.qualevel.gsfaceview.utils.log;

import com.elvishew.xlog.printer.file.naming.FileNameGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One log file per day, named by its date, e.g. 2024-03-07.log.
 */
public class LogFileNameGenerator implements FileNameGenerator {

    @Override
    public boolean isFileNameChangeable() {
        // True because the name depends on the timestamp and so changes from one day to the next.
        return true;
    }

    @Override
    public String generateFileName(int logLevel, long timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timestamp)) + ".log";
    }
}
