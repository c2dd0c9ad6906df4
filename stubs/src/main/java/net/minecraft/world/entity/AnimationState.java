// Stand-in for the host's net.minecraft.world.entity.AnimationState.
package net.minecraft.world.entity;

public class AnimationState {
    private long startTick = Long.MAX_VALUE;
    private long accumulatedTime;

    public void start(int tickCount) {
        startTick = tickCount;
        accumulatedTime = 0L;
    }

    public void stop() {
        startTick = Long.MAX_VALUE;
    }

    public boolean isStarted() {
        return startTick != Long.MAX_VALUE;
    }

    public void updateTime(float ageInTicks, float speed) {
        if (isStarted()) {
            accumulatedTime = (long) ((ageInTicks - startTick) * 50.0F * speed);
        }
    }

    public long getAccumulatedTime() {
        return accumulatedTime;
    }
}
