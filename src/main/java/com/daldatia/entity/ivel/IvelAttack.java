package com.daldatia.entity.ivel;

import com.daldatia.entity.IvelEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * One boss attack, advanced one server tick at a time. Implementations time themselves in ticks
 * since the attack started ({@link #tick()}).
 */
public abstract class IvelAttack
{
    protected IvelEntity boss;
    protected ServerLevel level;
    protected LivingEntity target;

    /** Ticks since this attack started. */
    private int tick;

    /** Timeline clip + its base tick (animTime() = tick - animBase). Null = no clip. */
    private IvelAnim anim;
    private int animBase;

    /**
     * The counter is reset before onStart, so a clip played from onStart gets base 0.
     */
    final void init(IvelEntity boss, ServerLevel level, LivingEntity target)
    {
        this.boss = boss;
        this.level = level;
        this.target = target;
        this.tick = 0;
        onStart();
    }

    /** Called once before the first step. */
    protected void onStart()
    {
    }

    /** @return true once the attack has finished. */
    protected abstract boolean step();

    /** Called once after the final step, when the attack ends or is interrupted. */
    protected void cleanup()
    {
    }

    /**
     * The counter advances before step(), so the first step sees tick() == 1, and a clip played in
     * onStart reads animTime() 1 there.
     */
    final boolean run()
    {
        tick++;
        return step();
    }

    protected final int tick()
    {
        return tick;
    }

    /** Current clip, null if none. */
    public final IvelAnim anim()
    {
        return anim;
    }

    public final float animTime()
    {
        return tick - animBase;
    }

    /** Starts a clip at the current tick. */
    protected final void play(IvelAnim anim)
    {
        this.anim = anim;
        // A clip started at tick 5 reads animTime() 0 for the rest of that step, then 1, 2, ... on
        // later steps.
        this.animBase = tick;
    }

    protected final void clearAnim()
    {
        this.anim = null;
    }
}
