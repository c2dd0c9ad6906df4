/*
 * Declares every sound event of the mod as a static holder on one NeoForge deferred register under
 * the daldatia namespace. Each field passes a dotted path to register, which queues a supplier
 * that builds a variable-range SoundEvent. That supplier runs only when the sound-event registry
 * is filled, so a holder is bound to a real event only after that point. Loading the class runs
 * every field initializer in declaration order, which queues all entries in one pass. Callers
 * reach an event through get() on its holder.
 */
package com.daldatia.registry;

import com.daldatia.DaldaTiaMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** All SoundEvents registered by The Decay. */
public final class ModSounds {
    /**
     * Every holder below is queued on this one register, in the order its field is declared.
     * SOUNDS must stay above them: static fields initialize top to bottom, so if it moved below,
     * register would run while SOUNDS is still null and class loading would fail with a
     * NullPointerException. The namespace is a literal string here, not read from DaldaTiaMod, so
     * each registry key is daldatia:<path>.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "daldatia");

    /**
     * The name is used twice: as the registry path under this register, and as the path of the
     * event's own location through DaldaTiaMod.id. It must be a valid resource path (lowercase
     * letters, digits, '_', '-', '.', '/'). Registering the same name twice makes DeferredRegister
     * throw. Each name also needs a matching key in the mod's sounds.json, or the event has no
     * sound files to play.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        // The lambda is not run here. DeferredRegister keeps it and calls it when the sound-event
        // registry is filled, so the SoundEvent is created once, at that time. A variable-range
        // event has no fixed hearing distance; the game derives it from the volume the sound is
        // played at, so louder playback carries farther. The returned holder stays unbound until
        // then, and calling get() on it earlier throws.
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(DaldaTiaMod.id(name)));
    }

    /**
     * Each field stores the holder, not the event, so reading the field during class loading is
     * fine; only get() needs the registry to be filled. For this field the registry key is
     * daldatia:the_decay.roar.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> DECAY_ROAR = register("the_decay.roar");
    public static final DeferredHolder<SoundEvent, SoundEvent> DECAY_HURT = register("the_decay.hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> DECAY_DEATH = register("the_decay.death");
    /**
     * A dotted path such as apocalypse.charge is a single path segment, not nested folders; the
     * dot is only a legal path character.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> APOCALYPSE_CHARGE = register("apocalypse.charge");
    public static final DeferredHolder<SoundEvent, SoundEvent> APOCALYPSE_IMPACT = register("apocalypse.impact");
    /**
     * Paths starting music_disc. and paths starting music. are separate events even where they
     * name the same track, so changing one never changes the other; nothing in this class links
     * the two sets.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_THE_DECAY = register("music_disc.the_decay");
    /**
     * The field name leaves out the_decay, though the path has it. To find a holder by the name
     * used in sounds.json, search for the path string, not the field name.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> BATTLE = register("music.the_decay.battle");
    public static final DeferredHolder<SoundEvent, SoundEvent> BLANCHE_BATTLE = register("music.blanche.battle");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_BLANCHE = register("music_disc.blanche");
    /**
     * The Blanche entries are split between the music. and music_disc. paths above and these paths
     * starting blanche.; nothing ties the groups together except the shared word in the path.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> BLANCHE_AWAKEN = register("blanche.awaken");
    public static final DeferredHolder<SoundEvent, SoundEvent> BLANCHE_SHIMMER = register("blanche.shimmer");
    public static final DeferredHolder<SoundEvent, SoundEvent> BLANCHE_CAST = register("blanche.cast");
    public static final DeferredHolder<SoundEvent, SoundEvent> BLANCHE_HURT = register("blanche.hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> BLANCHE_DEATH = register("blanche.death");

    /**
     * Declaration order only decides the order in which entries are queued. Lookups go by path, so
     * a new field can be added anywhere below SOUNDS without changing any existing key.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> CORONA_BATTLE = register("music.corona.battle");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_CORONA = register("music_disc.corona");
    public static final DeferredHolder<SoundEvent, SoundEvent> CORONA_BATTLE_START = register("corona.battle_start");
    public static final DeferredHolder<SoundEvent, SoundEvent> CORONA_ATTACK = register("corona.attack");
    public static final DeferredHolder<SoundEvent, SoundEvent> CORONA_PAN_SLAM = register("corona.pan_slam");
    public static final DeferredHolder<SoundEvent, SoundEvent> CORONA_FLAMBE = register("corona.flambe");
    public static final DeferredHolder<SoundEvent, SoundEvent> CORONA_LIGHTER = register("corona.lighter");
    public static final DeferredHolder<SoundEvent, SoundEvent> CORONA_SCORCHER = register("corona.scorcher");
    public static final DeferredHolder<SoundEvent, SoundEvent> CORONA_EAT = register("corona.eat");
    public static final DeferredHolder<SoundEvent, SoundEvent> CORONA_CHOKE = register("corona.choke");
    public static final DeferredHolder<SoundEvent, SoundEvent> CORONA_BURP = register("corona.burp");
    public static final DeferredHolder<SoundEvent, SoundEvent> CORONA_CACKLE = register("corona.cackle");
    public static final DeferredHolder<SoundEvent, SoundEvent> CORONA_IGNITE = register("corona.ignite");
    public static final DeferredHolder<SoundEvent, SoundEvent> CORONA_BUTCHER = register("corona.butcher");
    public static final DeferredHolder<SoundEvent, SoundEvent> CORONA_GRAB = register("corona.grab");
    public static final DeferredHolder<SoundEvent, SoundEvent> CORONA_CLEAVER = register("corona.cleaver");
    /**
     * cleaver and cleaver_heavy are two independent events; the suffix does not make one a variant
     * of the other in the registry.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> CORONA_CLEAVER_HEAVY = register("corona.cleaver_heavy");
    public static final DeferredHolder<SoundEvent, SoundEvent> CORONA_BURN = register("corona.burn");
    public static final DeferredHolder<SoundEvent, SoundEvent> CORONA_HURT = register("corona.hurt");

    /**
     * The fotifo paths spell phases as phase1 and phase2, while the music.mirror paths below use
     * phase_1. Each string must match its sounds.json key character for character, so one spelling
     * cannot be brought into line with the other here alone.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> FOTIFO_PHASE_1 = register("music.fotifo.phase1");
    public static final DeferredHolder<SoundEvent, SoundEvent> FOTIFO_PHASE_2 = register("music.fotifo.phase2");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_FOTIFO_PHASE_1 = register("music_disc.fotifo_phase1");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_FOTIFO_PHASE_2 = register("music_disc.fotifo_phase2");
    public static final DeferredHolder<SoundEvent, SoundEvent> IVEL_BATTLE = register("music.ivel.battle");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_IVEL = register("music_disc.ivel");
    public static final DeferredHolder<SoundEvent, SoundEvent> LIONHEART_BATTLE = register("music.lionheart.battle");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_LIONHEART = register("music_disc.lionheart");
    public static final DeferredHolder<SoundEvent, SoundEvent> GUARD_CAPTAIN_BATTLE = register("music.guard_captain.battle");
    public static final DeferredHolder<SoundEvent, SoundEvent> MIRROR_PHASE_1 = register("music.mirror.phase_1");
    public static final DeferredHolder<SoundEvent, SoundEvent> MIRROR_PHASE_2 = register("music.mirror.phase_2");
    public static final DeferredHolder<SoundEvent, SoundEvent> MIRROR_PHASE_3 = register("music.mirror.phase_3");
    public static final DeferredHolder<SoundEvent, SoundEvent> PRINCESS_BATTLE = register("music.princess.battle");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_WITHER_PRINCESS = register("music_disc.wither_princess");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_EMPRESS = register("music_disc.empress");
    public static final DeferredHolder<SoundEvent, SoundEvent> QILIN_BATTLE = register("music.qilin.battle");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_GUARD_CAPTAIN = register("music_disc.guard_captain");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_QILIN = register("music_disc.qilin");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_REPENTANTOR = register("music_disc.repentantor");
    /**
     * The mirror disc paths use phase1 with no underscore, unlike the music.mirror paths above, so
     * the two sets of keys differ by more than their prefix.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_MIRROR_PHASE_1 = register("music_disc.mirror_phase1");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_MIRROR_PHASE_2 = register("music_disc.mirror_phase2");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_MIRROR_PHASE_3 = register("music_disc.mirror_phase3");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_SYLVANETH_PHASE_1 = register("music_disc.sylvaneth_phase1");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_SYLVANETH_PHASE_2 = register("music_disc.sylvaneth_phase2");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_SYLVANETH_PHASE_3 = register("music_disc.sylvaneth_phase3");
    /**
     * Empress has two music paths, cocoon and battle, but only one disc path, so music and disc
     * events do not pair up one to one in this class.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> EMPRESS_COCOON = register("music.empress.cocoon");
    public static final DeferredHolder<SoundEvent, SoundEvent> EMPRESS_BATTLE = register("music.empress.battle");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_GIRL44 = register("music_disc.girl44");
    /**
     * Repentantor and girl44 use a theme path rather than a battle path; the suffix is only part
     * of the name and means nothing to the register.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> REPENTANTOR_THEME = register("music.repentantor.theme");
    public static final DeferredHolder<SoundEvent, SoundEvent> GIRL44_THEME = register("music.girl44.theme");
    public static final DeferredHolder<SoundEvent, SoundEvent> SYLVANETH_PHASE_1 = register("music.sylvaneth.phase1");
    public static final DeferredHolder<SoundEvent, SoundEvent> SYLVANETH_PHASE_2 = register("music.sylvaneth.phase2");
    public static final DeferredHolder<SoundEvent, SoundEvent> SYLVANETH_PHASE_3 = register("music.sylvaneth.phase3");
    public static final DeferredHolder<SoundEvent, SoundEvent> RAGON_BATTLE = register("music.ragon.battle");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_RAGON = register("music_disc.ragon");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_BATTLE = register("music.joyful_reaper.battle");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_REAPER = register("music_disc.joyful_reaper");
    /**
     * Every field named REAPER_ has joyful_reaper in its path, either as the prefix, as here, or
     * inside a music. or music_disc. path as above; the field prefix is shorter than the path.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_SNORE = register("joyful_reaper.snore");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_WAKE = register("joyful_reaper.wake");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_SLASH = register("joyful_reaper.slash");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_WORK_PREPARE = register("joyful_reaper.work_prepare");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_SUMMON = register("joyful_reaper.summon");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_CRY = register("joyful_reaper.cry");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_SURPRISE = register("joyful_reaper.surprise");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_ANNOYED = register("joyful_reaper.annoyed");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_SCYTHE_THROW = register("joyful_reaper.scythe_throw");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_SCYTHE_LAND = register("joyful_reaper.scythe_land");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_VANISH = register("joyful_reaper.vanish");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_RAMPAGE = register("joyful_reaper.rampage");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_RAMPAGE_HEAVY = register("joyful_reaper.rampage_heavy");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_PANT = register("joyful_reaper.pant");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_DISCO_WARN = register("joyful_reaper.disco_warn");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_DISCO_LASER = register("joyful_reaper.disco_laser");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_SPIN = register("joyful_reaper.spin");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_DIZZY = register("joyful_reaper.dizzy");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_FART = register("joyful_reaper.fart");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_LEAP = register("joyful_reaper.leap");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_BUTT_SLAM = register("joyful_reaper.butt_slam");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_HAMMER_OUT = register("joyful_reaper.hammer_out");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_BONK = register("joyful_reaper.bonk");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_HURT = register("joyful_reaper.hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> REAPER_DEATH = register("joyful_reaper.death");
    /**
     * CORONA_DEATH is declared apart from the other corona fields. Only its path matters for
     * lookup, but it is queued after all the reaper entries because of where it sits.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> CORONA_DEATH = register("corona.death");
    /**
     * The music and disc paths here use mechanical_mayhem, while the effect paths below start with
     * mechanical. alone, so no single prefix collects all of these fields.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> MECHANICAL_BATTLE = register("music.mechanical_mayhem.battle");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_MECHANICAL = register("music_disc.mechanical_mayhem");
    public static final DeferredHolder<SoundEvent, SoundEvent> MECHANICAL_SPAWN = register("mechanical.spawn");
    public static final DeferredHolder<SoundEvent, SoundEvent> MECHANICAL_EXPLOSION = register("mechanical.explosion");
    public static final DeferredHolder<SoundEvent, SoundEvent> MECHANICAL_HURT = register("mechanical.hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> MECHANICAL_DEATH = register("mechanical.death");
    public static final DeferredHolder<SoundEvent, SoundEvent> MECHANICAL_LASER_CHARGE = register("mechanical.laser_charge");
    public static final DeferredHolder<SoundEvent, SoundEvent> MECHANICAL_LASER_WARN = register("mechanical.laser_warn");
    public static final DeferredHolder<SoundEvent, SoundEvent> MECHANICAL_LASER_FIRE = register("mechanical.laser_fire");
    public static final DeferredHolder<SoundEvent, SoundEvent> MECHANICAL_LASER_IMPACT = register("mechanical.laser_impact");
    public static final DeferredHolder<SoundEvent, SoundEvent> MECHANICAL_DEATHRAY_START = register("mechanical.deathray_start");
    /**
     * deathray_loop is registered exactly like every other entry; nothing in this registration
     * marks it as looping.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> MECHANICAL_DEATHRAY_LOOP = register("mechanical.deathray_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> MECHANICAL_PUNCH = register("mechanical.punch");
    public static final DeferredHolder<SoundEvent, SoundEvent> MECHANICAL_DASH = register("mechanical.dash");
    public static final DeferredHolder<SoundEvent, SoundEvent> MECHANICAL_FLAME = register("mechanical.flame");
    public static final DeferredHolder<SoundEvent, SoundEvent> MECHANICAL_CHARGE = register("mechanical.charge");
    public static final DeferredHolder<SoundEvent, SoundEvent> MECHANICAL_FIREBALL = register("mechanical.fireball");
    public static final DeferredHolder<SoundEvent, SoundEvent> MECHANICAL_SHULKER = register("mechanical.shulker");
    public static final DeferredHolder<SoundEvent, SoundEvent> MECHANICAL_PROBE_SPAWN = register("mechanical.probe_spawn");
    public static final DeferredHolder<SoundEvent, SoundEvent> MECHANICAL_PROBE_FIRE = register("mechanical.probe_fire");
    public static final DeferredHolder<SoundEvent, SoundEvent> MECHANICAL_SKULL = register("mechanical.skull");
    public static final DeferredHolder<SoundEvent, SoundEvent> MECHANICAL_TNT_LAUNCH = register("mechanical.tnt_launch");
    public static final DeferredHolder<SoundEvent, SoundEvent> MECHANICAL_TNT_FUSE = register("mechanical.tnt_fuse");
    public static final DeferredHolder<SoundEvent, SoundEvent> MECHANICAL_MINIGUN = register("mechanical.minigun");
    public static final DeferredHolder<SoundEvent, SoundEvent> LUNA_BATTLE = register("music.luna.battle");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_LUNA = register("music_disc.luna");
    /**
     * Four phase paths are registered for music.black, while the discs below are named by finale
     * rather than by phase number, so nothing here pairs a phase with a disc.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> BLACK_PHASE_1 = register("music.black.phase1");
    public static final DeferredHolder<SoundEvent, SoundEvent> BLACK_PHASE_2 = register("music.black.phase2");
    public static final DeferredHolder<SoundEvent, SoundEvent> BLACK_PHASE_3 = register("music.black.phase3");
    public static final DeferredHolder<SoundEvent, SoundEvent> BLACK_PHASE_4 = register("music.black.phase4");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_BLACK_FINALE = register("music_disc.black_finale");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_BLACK_GRAND_FINALE = register("music_disc.black_grand_finale");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_BLACK_DISTORTED_FINALE = register("music_disc.black_distorted_finale");
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC_DISC_BLACK_LAST_FINALE = register("music_disc.black_last_finale");

    /**
     * The private constructor prevents instances; the class only holds static fields, which are
     * reached through the class name.
     */
    private ModSounds() {}
}
