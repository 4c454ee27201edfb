/*
 * Narrows and relabels the agent list from the base data layer for the NYC build. The names are
 * applied to every agent with an entry in agentNameMap, before filtering, by changing each Agent
 * object in place.
 */
package com.selsalin.nextbus.nyc;

import com.selsalin.nextbus.data.Agent;
import com.selsalin.nextbus.data.DataAccessLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Only the four ids in acceptedAgent survive filtering. Results keep the order of the base list.
 */
public class NycDataAccessLayer extends DataAccessLayer {

    private static final Map<Integer, String> agentNameMap = new HashMap<>();

    static {
        agentNameMap.put(AgentConsts.AGENT_MTA_bronx, "MTA");
        agentNameMap.put(AgentConsts.AGENT_MTA_brooklyn, "Brooklyn");
        agentNameMap.put(AgentConsts.AGENT_MTA_manhattan, "Manhattan");
        agentNameMap.put(AgentConsts.AGENT_MTA_Queens, "Queens");

        agentNameMap.put(AgentConsts.AGENT_MTA_BC, "MTA Bus");
        agentNameMap.put(AgentConsts.AGENT_LONG_ISLAND, "Long Island");
        agentNameMap.put(AgentConsts.AGENT_MTA_staten_island, "State Island");
        agentNameMap.put(AgentConsts.AGENT_MTA_subway, "Subway");
    }

    /**
     * Bronx, MTA Bus, Long Island and subway ids; any other agent is dropped even if it has a
     * name.
     */
    private static final Set<Integer> acceptedAgent = new TreeSet<>();

    static {
        acceptedAgent.add(AgentConsts.AGENT_MTA_bronx);
        acceptedAgent.add(AgentConsts.AGENT_MTA_BC);
        acceptedAgent.add(AgentConsts.AGENT_LONG_ISLAND);
        acceptedAgent.add(AgentConsts.AGENT_MTA_subway);
    }

    @Override
    public List<Agent> getAllAgents() {

        List<Agent> allAgents = super.getAllAgents();

        List<Agent> newAgents = new ArrayList<>();
        for (Agent agent : allAgents) {
            String name = agentNameMap.get(agent.getAgentId());
            // An agent with no entry keeps the code it already had.
            if (name!=null) {
                agent.setAgentCode(name);
            }
            if (acceptedAgent.contains(agent.getAgentId())) {
                newAgents.add(agent);
            }
        }
        return newAgents;

    }
}
