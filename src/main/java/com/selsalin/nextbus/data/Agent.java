/*
 * Holds an agency's id, code and name, each filled in through its setter after construction; until
 * set, the id is 0 and the two strings are null.
 */
package com.selsalin.nextbus.data;

public class Agent {
    private int agentId;
    private String agentCode;
    private String agentName;

    public int getAgentId() {
        return agentId;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }
}
