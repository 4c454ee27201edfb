package com.selsalin.nextbus.nyc;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.selsalin.nextbus.ui.IAgentDrawableSelector;

/**
 * Maps an agent id to its route icon: the five borough agents share the MTA icon; MTA Bus, the
 * subway and Long Island each have their own.
 */
public class AgentIconSelector implements IAgentDrawableSelector {

    private final Context context;

    public AgentIconSelector(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getRouteDisplayIcon(int agentId) {
        switch (agentId) {
            case AgentConsts.AGENT_MTA_Queens:
            case AgentConsts.AGENT_MTA_bronx:
            case AgentConsts.AGENT_MTA_brooklyn:
            case AgentConsts.AGENT_MTA_manhattan:
            case AgentConsts.AGENT_MTA_staten_island:
                return  context.getDrawable(R.mipmap.ic_mta);
            case AgentConsts.AGENT_MTA_BC:
                return context.getDrawable(R.mipmap.ic_bus);
            case AgentConsts.AGENT_MTA_subway:
                return  context.getDrawable(R.mipmap.ic_subway);
            case AgentConsts.AGENT_LONG_ISLAND:
                return  context.getDrawable(R.mipmap.ic_train);
            // Unknown agent ids yield no icon, so callers must handle null.
            default:
                return null;
        }
    }
}
