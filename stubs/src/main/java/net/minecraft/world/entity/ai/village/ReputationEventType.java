// Stand-in for the host's net.minecraft.world.entity.ai.village.ReputationEventType.
package net.minecraft.world.entity.ai.village;

/** Events that change a villager's opinion of an entity, with the reputation change each makes. */
public enum ReputationEventType {
    VILLAGER_HURT(-15),
    VILLAGER_KILLED(-50);

    private final int reputationChange;

    ReputationEventType(int reputationChange) {
        this.reputationChange = reputationChange;
    }

    public int reputationChange() {
        return reputationChange;
    }
}
