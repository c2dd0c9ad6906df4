package com.daldatia.item;

import com.daldatia.effect.StunEffect;
import com.daldatia.entity.BlancheEntity;
import com.daldatia.entity.CoronaEntity;
import com.daldatia.entity.FotifoEntity;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.registry.ModItems;
import com.daldatia.registry.ModSounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Server-side state machine for the cleaver's right-click ability - three
 * phases:
 *
 * <p><b>Charge</b> - a short hold with crit particles at the player's centre.
 * The dash direction is taken from the player's facing when it ends.
 *
 * <p><b>Dash</b> - the player hurtles horizontally in a fixed line until
 * they reach a living enemy, hit a solid block or run out of dash ticks.
 * On failure (nothing to grab), the item takes a long cooldown and the
 * player ends up wherever the dash stopped them.
 *
 * <p><b>Pin &amp; swing</b> - once grabbed the victim is
 * {@link StunEffect}-pinned in place. Slash damage ticks happen on a
 * schedule (four light hits at fixed ages, then one heavy hit) - the player
 * doesn't time anything, it lands automatically. The pin ends early if the
 * victim dies, escapes or gets too far from the owner.
 *
 * <p>Bosses skip the pin entirely - one heavy hit lands on contact during
 * the dash phase itself.
 */
@EventBusSubscriber(modid = "daldatia")
public final class PlayerButcherManager {

    /**
     * Horizontal blocks per tick. The dash moves on p = 0..8 and stops at p = 9, so a clear run
     * covers about 9 × 0.9 = 8.1 blocks.
     */
    private static final int CHARGE_TICKS = 10;
    private static final double DASH_SPEED = 0.9;
    private static final int MAX_DASH_TICKS = 9;
    /**
     * This widens the owner's box horizontally for the grab test. Vertical growth is a fixed 0.3.
     */
    private static final double GRAB_INFLATE = 0.9;
    private static final int PIN_STUN_TICKS = 70;
    private static final int MAX_PIN_TICKS = PIN_STUN_TICKS; // safety rail.
    private static final double OWNER_MAX_DISTANCE = 6.0;
    private static final double ESCAPE_DISTANCE = 4.0;
    /**
     * Drift below this is left alone. Only larger drift teleports the victim back, so it is not
     * reset every tick.
     */
    private static final double RESNAP_DISTANCE = 0.3;

    /** Fixed beats for the four light hits. */
    private static final int[] SLASH_TICKS = new int[] {10, 20, 30, 40};
    /** Heavy hit and release timings. */
    private static final int FINAL_HIT_TICK = 48;
    private static final int RELEASE_TICK = 50;

    private static final float SLASH_DAMAGE = 3.5f;
    private static final float FINAL_DAMAGE = 11.0f;
    private static final double FINAL_KNOCKBACK = 1.0;

    /**
     * Server-wide cap on concurrent casts, counted across all players.
     */
    private static final int MAX_ACTIVE = 8;

    private static final int PHASE_CHARGE = 0;
    private static final int PHASE_DASH = 1;
    private static final int PHASE_PIN = 2;

    /**
     * Static, so it outlives a single world; onServerStopped empties it.
     */
    private static final List<Active> ACTIVE = new ArrayList<>();

    private PlayerButcherManager() {}

    /** Accepts the cast in the charge phase. */
    public static boolean start(ServerLevel slevel, Player owner) {
        // Refuses when the cap is full or this owner already has a cast. A false return means
        // nothing was queued.
        if (ACTIVE.size() >= MAX_ACTIVE) return false;
        for (Active a : ACTIVE) {
            if (a.owner == owner) return false; // one active cast per player.
        }
        ACTIVE.add(new Active(slevel, owner));
        return true;
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (ACTIVE.isEmpty()) return;
        Iterator<Active> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Active a = it.next();
            // release() runs on every ending path: failed dash, boss hit, invalid pin, finished
            // schedule or owner loss. So no stun outlives the cast.
            if (tick(a)) {
                release(a);
                it.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Entries hold level and player references. Clearing keeps them from carrying into a later
        // server started in the same process.
        ACTIVE.clear();
    }

    private static boolean isTarget(Active a, LivingEntity e) {
        // Hostile mobs only. A player never counts, even one that is an Enemy.
        return e != a.owner && e.isAlive() && e instanceof Enemy && !(e instanceof Player);
    }

    private static boolean isBoss(LivingEntity e) {
        return e instanceof DaldaTiaEntity
                || e instanceof BlancheEntity
                || e instanceof CoronaEntity
                || e instanceof FotifoEntity;
    }

    /** Returns true when the ability is over (released either way). */
    private static boolean tick(Active a) {
        Player owner = a.owner;
        // The cast ends if the owner is gone, dead or in another level. release() still runs.
        if (owner.isRemoved() || !owner.isAlive() || owner.level() != a.level) return true;

        // Ticks since the current phase began. Phase changes set phaseStart to age + 1 because age
        // is incremented after the handler, so the next phase starts at p = 0.
        int p = a.age - a.phaseStart;
        boolean done;
        switch (a.phase) {
            case PHASE_CHARGE -> done = charge(a, p);
            case PHASE_DASH -> done = dash(a, p);
            default -> done = pin(a, p);
        }
        a.age++;
        return done;
    }

    // --- Phase 0: charge --------------------------------------------------

    private static boolean charge(Active a, int p) {
        Player owner = a.owner;
        // Just crit-hit particles at the player's centre during the hold.
        if (p % 2 == 0) {
            a.level.sendParticles(ParticleTypes.CRIT, owner.getX(), owner.getY() + 1.0, owner.getZ(),
                    4, 0.4, 0.5, 0.4, 0.1);
        }
        // The hold runs p = 0..10, eleven ticks, with crit bursts on the six even ones.
        if (p >= CHARGE_TICKS) {
            Vec3 look = owner.getLookAngle();
            // Vertical look is dropped, so the dash is horizontal only.
            Vec3 flat = new Vec3(look.x, 0, look.z);
            // Straight down/up has no horizontal aim at all - fall back to
            // yaw (flattened) so the dash never divides by zero.
            a.direction = flat.lengthSqr() < 0.0001
                    ? Vec3.directionFromRotation(0, owner.getYRot()).multiply(1, 0, 1)
                    : flat.normalize();
            a.phase = PHASE_DASH;
            a.phaseStart = a.age + 1;
        }
        return false;
    }

    // --- Phase 1: dash ----------------------------------------------------

    private static boolean dash(Active a, int p) {
        Player owner = a.owner;

        // Any enemy touching the player's slightly inflated hitbox stops the
        // dash - not just one directly ahead of the player.
        List<LivingEntity> hit = a.level.getEntitiesOfClass(LivingEntity.class,
                owner.getBoundingBox().inflate(GRAB_INFLATE, 0.3, GRAB_INFLATE),
                e -> isTarget(a, e));
        // The first entity returned is grabbed, which need not be the nearest one.
        if (!hit.isEmpty()) {
            owner.setDeltaMovement(0, 0, 0);
            // Marks the owner so the new velocity is sent to the client, which moves the player.
            owner.hurtMarked = true;
            return beginPin(a, hit.get(0)); // might finish the ability outright if it's a boss.
        }

        // Probes the box one dash step ahead, so the stop comes before the player is pressed into
        // the block.
        boolean blocked = !a.level.noCollision(owner, owner.getBoundingBox()
                .move(a.direction.x * DASH_SPEED, 0, a.direction.z * DASH_SPEED));

        if (blocked || p >= MAX_DASH_TICKS) {
            // Any failed dash - blocked or just ran out of range - puts the
            // item on a long cooldown. The player simply ends up wherever
            // the dash stopped them; no rubber-band back to the starting
            // position.
            owner.setDeltaMovement(0, 0, 0);
            owner.hurtMarked = true;
            owner.getCooldowns().removeCooldown(ModItems.BUTCHERS_KNIFE.get());
            // 300 ticks, 15 seconds at 20 ticks per second. Only a failed dash sets it here.
            owner.getCooldowns().addCooldown(ModItems.BUTCHERS_KNIFE.get(), 300);
            return true;
        }

        // Velocity is rewritten every tick with zero vertical, so gravity and friction never bend
        // the line.
        owner.setDeltaMovement(a.direction.x * DASH_SPEED, 0, a.direction.z * DASH_SPEED);
        owner.hurtMarked = true;
        a.level.sendParticles(ParticleTypes.CRIT, owner.getX(), owner.getY() + 0.8, owner.getZ(),
                3, 0.3, 0.4, 0.3, 0.05);
        a.level.sendParticles(ParticleTypes.SWEEP_ATTACK, owner.getX(), owner.getY() + 1.0, owner.getZ(),
                1, 0.0, 0.0, 0.0, 0.0);
        return false;
    }

    private static boolean beginPin(Active a, LivingEntity victim) {
        // Set before the boss check so release() also sees a boss victim.
        a.victim = victim;
        a.level.playSound(null, victim.getX(), victim.getY(), victim.getZ(),
                ModSounds.CORONA_GRAB.get(), SoundSource.PLAYERS, 1.5f, 1.0f);

        if (isBoss(victim)) {
            // Bosses aren't pinned: land one heavy hit at contact and end
            // the ability.
            cleaverHit(a, victim, FINAL_DAMAGE, true);
            return true;
        }

        // The grab point anchors both the escape test and the resnap.
        a.pinPos = victim.position();
        StunEffect.apply(victim, PIN_STUN_TICKS);
        a.phase = PHASE_PIN;
        a.phaseStart = a.age + 1;
        return false;
    }

    // --- Phase 2: pin & swing ---------------------------------------------

    private static boolean pin(Active a, int p) {
        LivingEntity victim = a.victim;
        // Any failed check ends the pin: victim gone or dead, another level, over 6 blocks from
        // the owner, over 4 from the grab point, or past MAX_PIN_TICKS.
        boolean valid = victim != null
                && !victim.isRemoved()
                && victim.isAlive()
                && victim.level() == a.level
                && !(victim.distanceTo(a.owner) > OWNER_MAX_DISTANCE)
                && !(victim.position().distanceTo(a.pinPos) > ESCAPE_DISTANCE)
                && p <= MAX_PIN_TICKS;
        if (!valid) return true;

        if (p <= FINAL_HIT_TICK && victim.position().distanceTo(a.pinPos) > RESNAP_DISTANCE) {
            victim.setPos(a.pinPos.x, a.pinPos.y, a.pinPos.z);
        }
        // Horizontal motion is zeroed every tick up to the heavy hit. Downward motion survives so
        // the victim can still fall; upward motion does not.
        if (p <= FINAL_HIT_TICK) victim.setDeltaMovement(0, Math.min(victim.getDeltaMovement().y, 0), 0);
        // Dropping the target every tick keeps the mob from reacquiring anyone while pinned.
        if (victim instanceof Mob mob) mob.setTarget(null);

        // Light hits - fixed beats along the schedule.
        for (int slashTick : SLASH_TICKS) {
            // Exact equality, so each beat lands once, at p = 10, 20, 30 and 40.
            if (p == slashTick) {
                cleaverHit(a, victim, SLASH_DAMAGE, false);
                a.owner.swing(InteractionHand.MAIN_HAND, true);
            }
        }

        // Heavy finisher - fixed tick: end the stun, hit and knock the
        // victim back.
        if (p == FINAL_HIT_TICK) {
            // The stun is lifted first so the knockback below can move the victim.
            StunEffect.release(victim);
            cleaverHit(a, victim, FINAL_DAMAGE, true);
            Vec3 away = new Vec3(victim.getX() - a.owner.getX(), 0, victim.getZ() - a.owner.getZ());
            // Owner and victim overlap horizontally, so push along the dash line instead of
            // normalising a zero vector.
            away = away.lengthSqr() < 0.0001 ? a.direction : away.normalize();
            if (victim.isAlive()) {
                // knockback pushes opposite to its (x, z) argument, hence the negation to push
                // away from the owner.
                victim.knockback(FINAL_KNOCKBACK, -away.x, -away.z);
            }
            a.owner.swing(InteractionHand.MAIN_HAND, true);
        }

        // Ends at p = 50, two ticks after the heavy hit.
        return p >= RELEASE_TICK;
    }

    private static void cleaverHit(Active a, LivingEntity victim, float damage, boolean heavy) {
        // invulnerableTime=0 forces the hit through - the scheduled hits
        // would otherwise be eaten by the hurt cooldown of the previous one.
        victim.invulnerableTime = 0;
        victim.hurt(a.level.damageSources().playerAttack(a.owner), damage);
        if (!heavy) {
            // Keep the victim grounded - light hits get no upward launch.
            victim.setDeltaMovement(0, Math.min(victim.getDeltaMovement().y, 0), 0);
        }
        a.level.sendParticles(ParticleTypes.SWEEP_ATTACK, victim.getX(),
                victim.getY() + victim.getBbHeight() * 0.5, victim.getZ(), 1, 0, 0, 0, 0);
        a.level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.REDSTONE_BLOCK.defaultBlockState()),
                victim.getX(), victim.getY() + victim.getBbHeight() * 0.5, victim.getZ(),
                heavy ? 16 : 6, 0.3, 0.3, 0.3, 0.1);
        a.level.playSound(null, victim.getX(), victim.getY(), victim.getZ(),
                heavy ? ModSounds.CORONA_CLEAVER_HEAVY.get() : ModSounds.CORONA_CLEAVER.get(),
                SoundSource.PLAYERS, heavy ? 1.8f : 1.3f, heavy ? 0.9f : 1.1f);
    }

    private static void release(Active a) {
        // victim is null after a failed dash. Removed victims are skipped.
        if (a.victim != null && !a.victim.isRemoved()) {
            StunEffect.release(a.victim);
        }
        a.victim = null;
    }

    // --- state ------------------------------------------------------------

    private static final class Active {
        final ServerLevel level;
        final Player owner;
        int phase = PHASE_CHARGE;
        /**
         * age counts every tick of the cast. phaseStart is the age at which the current phase's p
         * is 0.
         */
        int age;
        int phaseStart;
        /**
         * Placeholder until the charge ends. It is also the fallback push direction for the
         * finisher.
         */
        Vec3 direction = new Vec3(0, 0, 1);
        LivingEntity victim;
        Vec3 pinPos = Vec3.ZERO;

        Active(ServerLevel level, Player owner) {
            this.level = level;
            this.owner = owner;
        }
    }

}
