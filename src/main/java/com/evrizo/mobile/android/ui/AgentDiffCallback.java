package com.evrizo.mobile.android.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrizo.mobile.android.groups.DistributionGroup;
import com.evrizo.mobile.android.groups.DistributionGroup.AgentDTO;

import java.util.ArrayList;

/**
 * Calculates the difference between an old and a new agent list.
 */
public final class AgentDiffCallback extends androidx.recyclerview.widget.DiffUtil.Callback {
    /** List of agents before the update */
    public ArrayList<DistributionGroup.AgentDTO> oldList;
    /** List of agents after the update */
    public ArrayList<DistributionGroup.AgentDTO> newList;

    // Size of the old list
    @Override
    public final int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }

    // Size of the new list
    @Override
    public final int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    // Whether both positions hold equal agents
    @Override
    public final boolean areContentsTheSame(int oldPosition, int newPosition) {

        // A null list or a position past the end gives a null agent instead of an exception.
        final AgentDTO newAgent = newList != null && newPosition < newList.size() ? newList.get(newPosition) : null;
        final AgentDTO oldAgent = oldList != null && oldPosition < oldList.size() ? oldList.get(oldPosition) : null;

        // A missing old agent always compares unequal. Otherwise the result is AgentDTO.equals on
        // the old agent.
        return oldAgent != null && oldAgent.equals(newAgent);
    }

    // Whether both positions hold agents with the same id
    @Override
    public final boolean areItemsTheSame(int oldPosition, int newPosition) {
        final AgentDTO newAgent = newList != null && newPosition < newList.size() ? newList.get(newPosition) : null;
        final AgentDTO oldAgent = oldList != null && oldPosition < oldList.size() ? oldList.get(oldPosition) : null;

        // Identity is the id alone. TextUtils.equals treats two null ids as equal, so two agents
        // without ids count as the same item.
        return newAgent != null && oldAgent != null && TextUtils.equals(newAgent.id, oldAgent.id);
    }

    // Bundle of the changed agent values, or null when nothing changed
    @Override
    public final Object getChangePayload(int oldItemPosition, int newItemPosition) {
        final AgentDTO newAgent = newList != null && newItemPosition < newList.size() ? newList.get(newItemPosition) : null;
        final AgentDTO oldAgent = oldList != null && oldItemPosition < oldList.size() ? oldList.get(oldItemPosition) : null;

        // Only differing fields are added, each with the new value. For example, a login change
        // alone gives a bundle holding just isLoggedIn.
        final Bundle payload = new Bundle();
        if (newAgent != null && oldAgent != null) {

            if (!TextUtils.equals(oldAgent.id, newAgent.id)) {
                payload.putString("id", newAgent.id);
            }
            if (!TextUtils.equals(oldAgent.firstName, newAgent.firstName)) {
                payload.putString("firstName", newAgent.firstName);
            }
            if (!TextUtils.equals(oldAgent.lastName, newAgent.lastName)) {
                payload.putString("lastName", newAgent.lastName);
            }
            // skillSet and loggedIn are primitives compared by value.
            if (oldAgent.skillSet != newAgent.skillSet) {
                payload.putInt("skillSet", newAgent.skillSet);
            }
            if (oldAgent.loggedIn != newAgent.loggedIn) {
                // The key is isLoggedIn, not the field name loggedIn.
                payload.putBoolean("isLoggedIn", newAgent.loggedIn);
            }
        }

        // An empty bundle becomes null, so callers get null both when nothing differs and when
        // either agent is missing.
        return payload.size() == 0 ? null : payload;
    }
}
