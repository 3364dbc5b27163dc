package com.netease.lava.impl;

/**
 * Stand-in for the NERtc engine's global settings: the audio scenario chosen at engine start
 * (2 is music).
 */
public class LavaGlobalRef {

    public static int audioScenario;
}
