package com.netease.lava.base.thread;

/**
 * Stand-in for the NERtc SDK's task type: a Runnable that an API call queues.
 */
public abstract class CancelableTask implements Runnable {
}
