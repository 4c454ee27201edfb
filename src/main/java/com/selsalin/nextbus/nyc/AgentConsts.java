package com.selsalin.nextbus.nyc;

/**
 * Agent ids as they appear in the agent data; NycDataAccessLayer keys its names and kept ids on
 * these values, AgentIconSelector switches on them.
 */
public class AgentConsts {

    public final static int AGENT_MTA_bronx = 1;
    public final static int AGENT_MTA_brooklyn = 2;
    public final static int AGENT_MTA_BC = 3;
    public final static int AGENT_LONG_ISLAND = 4;
    public final static int AGENT_MTA_manhattan = 5;
    public final static int AGENT_MTA_Queens = 6;
    public final static int AGENT_MTA_staten_island = 7;
    public final static int AGENT_MTA_subway = 8;
}
