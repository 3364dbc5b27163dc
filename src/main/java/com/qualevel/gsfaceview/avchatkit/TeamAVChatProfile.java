package com.qualevel.gsfaceview.avchatkit;

/**
 * Whether a team call screen is open now.
 */
public class TeamAVChatProfile {

    private static final TeamAVChatProfile INSTANCE = new TeamAVChatProfile();

    /**
     * Starts false; one shared instance serves the whole process.
     */
    private boolean teamAVChatting;

    public static TeamAVChatProfile sharedInstance() {
        return INSTANCE;
    }

    public void setTeamAVChatting(boolean chatting) {
        teamAVChatting = chatting;
    }
}
