/*
 * Holds the agent record of a distribution group with value-based equality, so agents can be
 * compared or kept in hash-based collections.
 */
package com.evrizo.mobile.android.groups;

import java.util.Objects;

/**
 * A distribution group of agents.
 */
public class DistributionGroup {

    /**
     * An agent in a group; two agents are equal when all their values are.
     */
    public static class AgentDTO {
        public String id;
        public String firstName;
        public String lastName;
        public int skillSet;
        public boolean loggedIn;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof AgentDTO)) {
                return false;
            }
            AgentDTO that = (AgentDTO) o;
            // The primitives compare directly and the strings through Objects.equals, so two
            // agents with null names still match.
            return skillSet == that.skillSet && loggedIn == that.loggedIn && Objects.equals(id, that.id)
                    && Objects.equals(firstName, that.firstName) && Objects.equals(lastName, that.lastName);
        }

        @Override
        public int hashCode() {
            // Hashes the same five fields that equals compares. Because the fields are public and
            // mutable, an agent changed after it was put in a HashSet is no longer found there.
            return Objects.hash(id, firstName, lastName, skillSet, loggedIn);
        }
    }
}
