/*
 * Drives boss music from the client tick. Every ten ticks findWantedTrack picks the theme of the
 * nearest qualifying boss. Whenever that differs from the current track, switchTo fades out the
 * old BossMusicInstance and starts a new one. State lives in static fields carried across ticks,
 * and reset clears it whenever no world or player is loaded. A looping track the sound engine
 * drops is restarted after a short grace period, and vanilla music is stopped every unpaused tick
 * while a track is chosen.
 */
package com.daldatia.client;

import com.daldatia.entity.BlancheEntity;
import com.daldatia.entity.BossMusicEngagement;
import com.daldatia.entity.BossMusicSource;
import com.daldatia.entity.CoronaEntity;
import com.daldatia.entity.FotifoEntity;
import com.daldatia.entity.IvelEntity;
import com.daldatia.entity.JoyfulReaperEntity;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.boss.black.BlackEntity;
import com.daldatia.entity.boss.luna.LunaEntity;
import com.daldatia.entity.boss.mechanical.MechanicalBossEntity;
import com.daldatia.entity.empress.EmpressOfWitherEntity;
import com.daldatia.entity.fotifo.FotifoPhase;
import com.daldatia.entity.girl44.Girl44Entity;
import com.daldatia.entity.guardcaptain.GuardCaptainEntity;
import com.daldatia.entity.lionheart.LionheartEntity;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;
import com.daldatia.entity.phase.DecayPhase;
import com.daldatia.entity.princess.IncompleteWitherPrincessEntity;
import com.daldatia.entity.qilin.QilinEntity;
import com.daldatia.entity.repentantor.RepentantorEntity;
import com.daldatia.entity.sylvaneth.SilverbloodHeartEntity;
import com.daldatia.entity.sylvaneth.SylvanethEntity;
import com.daldatia.entity.wilders.RagonEntity;
import com.daldatia.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Client-side boss music: plays the theme of the nearest boss the player is engaged with
 * and keeps vanilla music silenced while a theme is active.
 */
@EventBusSubscriber(modid = "daldatia", value = Dist.CLIENT)
public final class BossMusicManager {

    /**
     * The peak volume each BossMusicInstance fades up to.
     */
    private static final float MUSIC_VOLUME = 0.55F;
    /**
     * How far the player's bounding box is grown on every side, so the search area is a cube and
     * bosses in its corners count too.
     */
    private static final double SCAN_RADIUS = 80.0;
    private static final int SCAN_INTERVAL_TICKS = 10;
    /**
     * How many consecutive inactive ticks a looping track is allowed before it is restarted.
     */
    private static final int RESTART_AFTER_INACTIVE_TICKS = 3;

    /**
     * DECAY has no case of its own in soundFor and falls through to the default BATTLE sound.
     */
    private enum Track {
        NONE, DECAY, BLANCHE, CORONA, REAPER, MECHANICAL, LUNA,
        BLACK_1, BLACK_2, BLACK_3, BLACK_4,
        FOTIFO_1, FOTIFO_2, IVEL, LIONHEART,
        QILIN, GUARD_CAPTAIN,
        MIRROR_1, MIRROR_2, MIRROR_3,
        PRINCESS, RAGON,
        EMPRESS_COCOON, EMPRESS_BATTLE,
        SYLVANETH_1, SYLVANETH_2, SYLVANETH_3,
        GIRL44, REPENTANTOR
    }

    /**
     * Holds the last scan result between scans, so the choice only changes on scan ticks.
     */
    private static Track wanted = Track.NONE;
    /**
     * Changes only through switchTo or reset, even after its instance has finished playing.
     */
    private static Track currentTrack = Track.NONE;
    /**
     * Null exactly when currentTrack is NONE.
     */
    private static BossMusicInstance current;
    /**
     * Starts at zero, so the first tick in a world scans immediately.
     */
    private static int scanCountdown;
    private static int inactiveTicks;

    private BossMusicManager() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Without a world there are no bosses: reset asks any track to fade and clears state so
        // the next world scans at once.
        if (mc.level == null || mc.player == null) {
            reset();
            return;
        }
        //Logic halts while paused
        if (mc.isPaused()) {
            return;
        }

        // Decremented before the test, so a scan runs when the count reaches zero and then reloads
        // to 10, giving one scan every tenth tick.
        if (--scanCountdown <= 0) {
            scanCountdown = SCAN_INTERVAL_TICKS;
            wanted = findWantedTrack(mc);
        }

        // A changed wanted track switches at once, and switching to NONE simply fades out the
        // current theme.
        if (wanted != currentTrack) {
            switchTo(mc, wanted);
        } else if (current != null && !current.isFadingOut()) {
            if (currentTrack == Track.EMPRESS_COCOON) {
                //The cocoon theme does not loop, so its end is not treated as a dropped instance
                inactiveTicks = 0;
            } else if (!mc.getSoundManager().isActive(current)) {
                //Restart the track once it has been inactive for a few ticks
                if (++inactiveTicks >= RESTART_AFTER_INACTIVE_TICKS) {
                    inactiveTicks = 0;
                    // Switching to NONE first discards the dropped instance, so the second switch
                    // builds a fresh one even though the track is the same.
                    switchTo(mc, Track.NONE);
                    switchTo(mc, wanted);
                }
            } else {
                inactiveTicks = 0;
            }
        }

        //Keep vanilla music silenced while a boss track is active
        if (currentTrack != Track.NONE) {
            mc.getMusicManager().stopPlaying();
        }
    }

    /** Theme of the nearest boss within range whose music is on and that has this player engaged. */
    private static Track findWantedTrack(Minecraft mc) {
        Track best = Track.NONE;
        double bestDist = Double.MAX_VALUE;
        // The search cube reaches SCAN_RADIUS past the player's own box on every side.
        AABB box = mc.player.getBoundingBox().inflate(SCAN_RADIUS);
        // The filter admits only the boss types handled below. An entity that matches a type but
        // fails its condition continues down the else-if chain and ends with NONE.
        for (LivingEntity e : mc.level.getEntitiesOfClass(LivingEntity.class, box, en ->
                en instanceof DaldaTiaEntity || en instanceof BlancheEntity || en instanceof CoronaEntity
                        || en instanceof JoyfulReaperEntity
                        || en instanceof FotifoEntity || en instanceof IvelEntity
                        || en instanceof MechanicalBossEntity || en instanceof LunaEntity
                        || en instanceof BlackEntity || en instanceof LionheartEntity
                        || en instanceof QilinEntity || en instanceof GuardCaptainEntity
                        || en instanceof MirrorOfRancorEntity || en instanceof IncompleteWitherPrincessEntity
                        || en instanceof RagonEntity || en instanceof EmpressOfWitherEntity
                        || en instanceof SylvanethEntity || en instanceof SilverbloodHeartEntity
                        || en instanceof Girl44Entity || en instanceof RepentantorEntity)) {
            Track track = Track.NONE;
            if (e instanceof DaldaTiaEntity d && isFighting(d)) {
                track = Track.DECAY;
            } else if (e instanceof BlancheEntity b && isFighting(b)) {
                track = Track.BLANCHE;
            } else if (e instanceof CoronaEntity c && isFighting(c)) {
                track = Track.CORONA;
            } else if (e instanceof JoyfulReaperEntity r && isFighting(r)) {
                track = Track.REAPER;
            } else if (e instanceof FotifoEntity f && f.isAlive() && f.isBattleStarted() && f.isMusicOn()) {
                // Any phase other than PHASE_2 plays the first theme.
                track = f.getPhase() == FotifoPhase.PHASE_2 ? Track.FOTIFO_2 : Track.FOTIFO_1;
            } else if (e instanceof IvelEntity iv && iv.isAlive() && iv.isMusicOn()) {
                track = Track.IVEL;
            } else if (e instanceof LunaEntity luna && luna.isAlive() && !luna.isDying()) {
                track = Track.LUNA;
            } else if (e instanceof BlackEntity bk && bk.isAlive()) {
                // Music phases outside 1 to 4 give no track.
                track = switch (bk.getMusicPhase()) {
                    case 1 -> Track.BLACK_1;
                    case 2 -> Track.BLACK_2;
                    case 3 -> Track.BLACK_3;
                    case 4 -> Track.BLACK_4;
                    default -> Track.NONE;
                };
            } else if (e instanceof LionheartEntity lh && lh.isMusicOn()) {
                track = Track.LIONHEART;
            } else if (e instanceof GuardCaptainEntity gc && gc.isMusicOn()) {
                track = Track.GUARD_CAPTAIN;
            } else if (e instanceof QilinEntity qi && qi.isMusicOn()) {
                track = Track.QILIN;
            } else if (e instanceof MirrorOfRancorEntity mr && mr.getMusicPhase() > 0) {
                // Any phase of 3 or more plays the third theme.
                track = switch (mr.getMusicPhase()) {
                    case 1 -> Track.MIRROR_1;
                    case 2 -> Track.MIRROR_2;
                    default -> Track.MIRROR_3;
                };
            } else if (e instanceof IncompleteWitherPrincessEntity pr && pr.isMusicOn()) {
                track = Track.PRINCESS;
            } else if (e instanceof RagonEntity ra && ra.isMusicOn()) {
                track = Track.RAGON;
            } else if (e instanceof EmpressOfWitherEntity em && em.getMusicTrack() != 0) {
                // Track 1 is the cocoon theme, and any other non-zero value is the battle theme.
                track = em.getMusicTrack() == 1 ? Track.EMPRESS_COCOON : Track.EMPRESS_BATTLE;
            } else if (e instanceof SylvanethEntity sy && sy.getMusicTrack() != 0) {
                // Only 3 selects the third theme, and any other non-zero value plays the first.
                // The second theme comes from SilverbloodHeartEntity instead.
                track = sy.getMusicTrack() == 3 ? Track.SYLVANETH_3 : Track.SYLVANETH_1;
            } else if (e instanceof Girl44Entity g44 && g44.getMusicTrack() != 0) {
                track = Track.GIRL44;
            } else if (e instanceof RepentantorEntity rep && rep.getMusicTrack() != 0) {
                track = Track.REPENTANTOR;
            } else if (e instanceof SilverbloodHeartEntity sh && sh.isMusicOn()) {
                track = Track.SYLVANETH_2;
            } else if (e instanceof MechanicalBossEntity m && m.isFighting()) {
                track = Track.MECHANICAL;
            }
            // A theme counts only if the boss lists its engaged players and this player is among
            // them. A boss that does not implement BossMusicSource never plays.
            if (track != Track.NONE && (!(e instanceof BossMusicSource src)
                    || !BossMusicEngagement.contains(src.getMusicPlayers(), mc.player))) {
                track = Track.NONE;
            }
            double d2 = e.distanceToSqr(mc.player);
            // The comparison is strict, so on a tie the first boss seen keeps its place. With
            // bosses at squared distances 400 and 100, the second one's theme wins.
            if (track != Track.NONE && d2 < bestDist) {
                bestDist = d2;
                best = track;
            }
        }
        // Returns NONE when no boss qualifies, which makes the tick handler fade out the current
        // theme.
        return best;
    }

    private static boolean isFighting(DaldaTiaEntity e) {
        return e.isAlive() && !e.isDormant() && e.getAction() != 4 && e.getPhase() != DecayPhase.DEAD;
    }

    private static boolean isFighting(BlancheEntity e) {
        return e.isAlive() && !e.isSealed() && e.getAction() != 2;
    }

    private static boolean isFighting(CoronaEntity e) {
        return e.isAlive() && e.isBattleStarted() && !e.isDying();
    }

    private static boolean isFighting(JoyfulReaperEntity e) {
        return e.isAlive() && e.isBattleStarted() && !e.isDying();
    }

    /**
     * Maps each track to its registered sound. NONE never reaches here because switchTo returns
     * before calling it.
     */
    private static SoundEvent soundFor(Track track) {
        return switch (track) {
            case BLANCHE -> ModSounds.BLANCHE_BATTLE.get();
            case CORONA -> ModSounds.CORONA_BATTLE.get();
            case REAPER -> ModSounds.REAPER_BATTLE.get();
            case MECHANICAL -> ModSounds.MECHANICAL_BATTLE.get();
            case LUNA -> ModSounds.LUNA_BATTLE.get();
            case BLACK_1 -> ModSounds.BLACK_PHASE_1.get();
            case BLACK_2 -> ModSounds.BLACK_PHASE_2.get();
            case BLACK_3 -> ModSounds.BLACK_PHASE_3.get();
            case BLACK_4 -> ModSounds.BLACK_PHASE_4.get();
            case FOTIFO_1 -> ModSounds.FOTIFO_PHASE_1.get();
            case FOTIFO_2 -> ModSounds.FOTIFO_PHASE_2.get();
            case IVEL -> ModSounds.IVEL_BATTLE.get();
            case LIONHEART -> ModSounds.LIONHEART_BATTLE.get();
            case QILIN -> ModSounds.QILIN_BATTLE.get();
            case GUARD_CAPTAIN -> ModSounds.GUARD_CAPTAIN_BATTLE.get();
            case MIRROR_1 -> ModSounds.MIRROR_PHASE_1.get();
            case MIRROR_2 -> ModSounds.MIRROR_PHASE_2.get();
            case MIRROR_3 -> ModSounds.MIRROR_PHASE_3.get();
            case PRINCESS -> ModSounds.PRINCESS_BATTLE.get();
            case RAGON -> ModSounds.RAGON_BATTLE.get();
            case EMPRESS_COCOON -> ModSounds.EMPRESS_COCOON.get();
            case EMPRESS_BATTLE -> ModSounds.EMPRESS_BATTLE.get();
            case SYLVANETH_1 -> ModSounds.SYLVANETH_PHASE_1.get();
            case SYLVANETH_2 -> ModSounds.SYLVANETH_PHASE_2.get();
            case SYLVANETH_3 -> ModSounds.SYLVANETH_PHASE_3.get();
            case GIRL44 -> ModSounds.GIRL44_THEME.get();
            case REPENTANTOR -> ModSounds.REPENTANTOR_THEME.get();
            default -> ModSounds.BATTLE.get();
        };
    }

    private static void switchTo(Minecraft mc, Track target) {
        // The old instance is only told to fade, and the sound manager keeps ticking it until it
        // stops itself. As a result, the old and new themes overlap while one fades out and the
        // other fades in.
        if (current != null) {
            current.fadeOutAndStop();
            current = null;
        }
        currentTrack = target;
        // Gives the new instance a fresh grace period before it can be treated as dropped.
        inactiveTicks = 0;
        if (target == Track.NONE) {
            return;
        }
        SoundEvent sound = soundFor(target);
        //The cocoon theme plays once; all other themes loop
        current = new BossMusicInstance(sound, MUSIC_VOLUME, target != Track.EMPRESS_COCOON);
        mc.getSoundManager().play(current);
        // Stops any vanilla song immediately instead of waiting for the next tick's check.
        mc.getMusicManager().stopPlaying();
    }

    private static void reset() {
        if (current != null) {
            // Once state is cleared below, this instance is no longer tracked, so no later tick
            // can restart it.
            current.fadeOutAndStop();
        }
        current = null;
        currentTrack = Track.NONE;
        wanted = Track.NONE;
        // Zero makes the first tick with a world and player scan immediately.
        scanCountdown = 0;
        inactiveTicks = 0;
    }
}
