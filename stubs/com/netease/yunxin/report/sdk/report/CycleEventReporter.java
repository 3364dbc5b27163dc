package com.netease.yunxin.report.sdk.report;

/**
 * Stand-in for the report SDK's reporter that sends its events on a cycle; events name it as
 * their reportClass().
 */
public class CycleEventReporter {
}
