package com.qualevel.gsfaceview.avchatkit.model;

/**
 * Where the call kit gets team member names from.
 */
public interface ITeamDataProvider {

    /**
     * Both methods take a team ID and a member's IM account.
     */
    String getDisplayNameWithoutMe(String teamId, String account);

    String getTeamMemberDisplayName(String teamId, String account);
}
