package com.daldatia.entity.ivel;

import com.daldatia.entity.BloodSwordEntity;
import com.daldatia.entity.IvelCorpseEntity;
import com.daldatia.entity.IvelEntity;
import com.daldatia.entity.IvelFrameEntity;
import com.daldatia.entity.IvelNeedleEntity;
import com.daldatia.entity.IvelProjectileEntity;
import com.daldatia.entity.IvelSpikeEntity;
import com.daldatia.entity.ivel.attack.ArtDemonstrationAttack;
import com.daldatia.entity.ivel.attack.ArtMasteryAttack;
import com.daldatia.entity.ivel.attack.BloodBulletAttack;
import com.daldatia.entity.ivel.attack.BloodFeastAttack;
import com.daldatia.entity.ivel.attack.BloodHammerAttack;
import com.daldatia.entity.ivel.attack.BloodRayAttack;
import com.daldatia.entity.ivel.attack.BloodSwordsAttack;
import com.daldatia.entity.ivel.attack.DemonstrationAttack;
import com.daldatia.entity.ivel.attack.ExplosiveBulletAttack;
import com.daldatia.entity.ivel.attack.HarmonyAttack;
import com.daldatia.entity.ivel.attack.IvelBlackHoleAttack;
import com.daldatia.entity.ivel.attack.KatanaDanceAttack;
import com.daldatia.entity.ivel.attack.KillNeedleAttack;
import com.daldatia.entity.ivel.attack.MarkRecallAttack;
import com.daldatia.entity.ivel.attack.SeveranceAttack;
import com.daldatia.entity.ivel.attack.ShadowDiveAttack;
import com.daldatia.entity.ivel.attack.SonicBoomSpinAttack;
import com.daldatia.entity.ivel.attack.SplashBloodAttack;
import com.daldatia.entity.ivel.attack.WaveStompAttack;

import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;

/**
 * The boss attacks, each bound to a {@link IvelDamageCategory} (or to none) and to the phases it
 * may be used in. The category-free attacks are unlocked in phase 1, the rest join in phase 2.
 * Each type owns its cooldown and its weight for the random pick.
 */
public enum IvelAttackType
{
    /**
     * Arguments are: usable in phase 1, usable in phase 2, cooldown in ticks, damage category
     * (null = category-free), factory. Category-free attacks are picked only during the rest,
     * apart from MARK_RECALL.
     */
    BLOOD_BULLET(true, true, 60, null, BloodBulletAttack::new)
    {
        @Override
        public float weight(IvelEntity boss, LivingEntity target)
        {
            double d = boss.distanceTo(target);
            // Distance is in blocks, with both ends inclusive: 4 to 32.
            return d >= 4 && d <= 32 ? 6F : 0F;
        }
    },
    EXPLOSIVE_BULLET(true, true, 180, null, ExplosiveBulletAttack::new)
    {
        @Override
        public float weight(IvelEntity boss, LivingEntity target)
        {
            double d = boss.distanceTo(target);
            // Each mark on the target adds 0.6, so five marks give 3 + 3 = 6.
            return d >= 5 && d <= 30 ? 3F + IvelMarks.getMarks(target) * 0.6F : 0F;
        }
    },
    MARK_RECALL(true, true, 240, null, MarkRecallAttack::new)
    {
        @Override
        public float weight(IvelEntity boss, LivingEntity target)
        {
            int most = IvelMarks.mostMarks(boss, 40.0);
            // Zero marks rule this out. Otherwise the weight is 2 plus 3 per mark, so 2 marks give
            // 8.
            return most > 0 ? 2F + most * 3F : 0F;
        }
    },
    BLOOD_SWORDS(false, true, 400, IvelDamageCategory.MELEE, BloodSwordsAttack::new)
    {
        @Override
        public float weight(IvelEntity boss, LivingEntity target)
        {
            // capped at four swords, strongly preferred while none is out
            int n = BloodSwordEntity.count(boss);
            return n >= 4 ? 0F : n == 0 ? 7F : 3F;
        }
    },
    BLOOD_HAMMER(false, true, 200, IvelDamageCategory.MELEE, BloodHammerAttack::new)
    {
        @Override
        public float weight(IvelEntity boss, LivingEntity target)
        {
            return boss.distanceTo(target) <= 14 ? 5F : 0F;
        }
    },
    KATANA_DANCE(false, true, 300, IvelDamageCategory.MELEE, KatanaDanceAttack::new)
    {
        @Override
        public float weight(IvelEntity boss, LivingEntity target)
        {
            return boss.distanceTo(target) <= 16 ? 4F : 0F;
        }
    },
    /** Zetsuen: melee finisher. */
    SEVERANCE(false, true, 700, IvelDamageCategory.MELEE, SeveranceAttack::new)
    {
        @Override
        public float weight(IvelEntity boss, LivingEntity target)
        {
            double d = boss.distanceTo(target);
            return d >= 5 && d <= 30 ? 2F : 0F;
        }
    },
    SPLASH_BLOOD(false, true, 300, IvelDamageCategory.RANGED, SplashBloodAttack::new)
    {
        @Override
        public float weight(IvelEntity boss, LivingEntity target)
        {
            double d = boss.distanceTo(target);
            // Also ruled out once this boss has 16 or more spikes.
            return d >= 5 && d <= 28 && IvelSpikeEntity.count(boss) < 16 ? 4F : 0F;
        }
    },
    DEMONSTRATION(false, true, 250, IvelDamageCategory.RANGED, DemonstrationAttack::new)
    {
        @Override
        public float weight(IvelEntity boss, LivingEntity target)
        {
            double d = boss.distanceTo(target);
            // 3 to 10 blocks gives 6, above 10 up to 24 gives 4, and anything outside 3..24 gives
            // 0.
            return d >= 3 && d <= 24 ? d <= 10 ? 6F : 4F : 0F;
        }
    },
    BLOOD_RAY(false, true, 260, IvelDamageCategory.RANGED, BloodRayAttack::new)
    {
        @Override
        public float weight(IvelEntity boss, LivingEntity target)
        {
            double d = boss.distanceTo(target);
            return d >= 4 && d <= 28 ? 4F : 0F;
        }
    },
    BLOOD_FEAST(false, true, 800, IvelDamageCategory.RANGED, BloodFeastAttack::new)
    {
        @Override
        public float weight(IvelEntity boss, LivingEntity target)
        {
            double d = boss.distanceTo(target);
            return d >= 5 && d <= 30 ? 2F : 0F;
        }
    },
    /** Phase 2 only. */
    HARMONY(false, true, 350, IvelDamageCategory.EXPLOSION, HarmonyAttack::new)
    {
        @Override
        public float weight(IvelEntity boss, LivingEntity target)
        {
            return boss.distanceTo(target) <= 30 ? 5F : 0F;
        }
    },
    /** Art Demonstration: only while no frame of this boss is placed. */
    ART_DEMONSTRATION(false, true, 500, IvelDamageCategory.EXPLOSION, ArtDemonstrationAttack::new)
    {
        @Override
        public float weight(IvelEntity boss, LivingEntity target)
        {
            // The manager also holds this type's cooldown while a frame remains, so both rules key
            // on the same frame count.
            return IvelFrameEntity.count(boss) == 0 && boss.distanceTo(target) <= 32 ? 4F : 0F;
        }
    },
    WAVE_STOMP(false, true, 300, IvelDamageCategory.EXPLOSION, WaveStompAttack::new)
    {
        @Override
        public float weight(IvelEntity boss, LivingEntity target)
        {
            double d = boss.distanceTo(target);
            return d >= 4 && d <= 30 ? 5F : 0F;
        }
    },
    /** Explosion finisher. */
    SONIC_BOOM_SPIN(false, true, 800, IvelDamageCategory.EXPLOSION, SonicBoomSpinAttack::new)
    {
        @Override
        public float weight(IvelEntity boss, LivingEntity target)
        {
            return boss.distanceTo(target) <= 26 ? 2F : 0F;
        }
    },
    /** Phase 2 only. */
    ART_MASTERY(false, true, 450, IvelDamageCategory.MAGIC, ArtMasteryAttack::new)
    {
        @Override
        public float weight(IvelEntity boss, LivingEntity target)
        {
            // only while no corpse of this boss is out
            return IvelCorpseEntity.count(boss) == 0 && boss.distanceTo(target) <= 34 ? 4F : 0F;
        }
    },
    SHADOW_DIVE(false, true, 350, IvelDamageCategory.MAGIC, ShadowDiveAttack::new)
    {
        @Override
        public float weight(IvelEntity boss, LivingEntity target)
        {
            double d = boss.distanceTo(target);
            return d >= 3 && d <= 30 ? 5F : 0F;
        }
    },
    KILL_NEEDLE(false, true, 400, IvelDamageCategory.MAGIC, KillNeedleAttack::new)
    {
        @Override
        public float weight(IvelEntity boss, LivingEntity target)
        {
            // only while no needle of this boss is out
            return IvelNeedleEntity.count(boss) == 0 && boss.distanceTo(target) <= 32 ? 5F : 0F;
        }
    },
    BLACK_HOLE(false, true, 800, IvelDamageCategory.MAGIC, IvelBlackHoleAttack::new)
    {
        @Override
        public float weight(IvelEntity boss, LivingEntity target)
        {
            return boss.distanceTo(target) <= 30 ? 2F : 0F;
        }
    };

    /** Projectile ceiling. Once reached, only projectile-free attacks are picked until some of the
     * shots are gone. */
    public static final int MAX_PROJECTILES = 3;

    private final boolean phase1;
    private final boolean phase2;
    private final int cooldown;
    private final IvelDamageCategory category;

    /**
     * factory is declared further down, but as a final field it must still be assigned here.
     */
    IvelAttackType(boolean phase1, boolean phase2, int cooldown, IvelDamageCategory category,
        Supplier<? extends IvelAttack> factory)
    {
        this.phase1 = phase1;
        this.phase2 = phase2;
        this.cooldown = cooldown;
        this.category = category;
        this.factory = factory;
    }

    /** Whether the boss knows this attack in the given phase. */
    public boolean allowedIn(IvelPhase phase)
    {
        // Any phase other than PHASE_1, null included, uses the phase 2 flag.
        return phase == IvelPhase.PHASE_1 ? this.phase1 : this.phase2;
    }

    /** Whether this attack may be used under the given damage category. Category-free attacks run
     * only during the rest (NONE), except MARK_RECALL, which runs under any category. */
    public boolean allowedIn(IvelDamageCategory current)
    {
        // A category-bound attack runs only under its own category, never during the rest.
        if (category != null)
        {
            return this.category == current;
        }
        // MARK_RECALL passes under every category, NONE included.
        return this == MARK_RECALL || current == IvelDamageCategory.NONE;
    }

    /** Severance / Blood Feast / Sonic Boom Spin / Black Hole: the finishers, announced with a
     * shout when they start. */
    public boolean isUltimate()
    {
        // The manager shouts for these before creating the attack.
        return this == SEVERANCE || this == BLOOD_FEAST || this == SONIC_BOOM_SPIN || this == BLACK_HOLE;
    }

    public int cooldownTicks()
    {
        return cooldown;
    }

    public IvelAttack create()
    {
        // Every factory is a constructor reference, so each call builds a new attack with its own
        // tick counter and clip.
        return factory.get();
    }

    private final Supplier<? extends IvelAttack> factory;

    /** Relative priority given current distance and arena state, 0 means "cannot start". */
    public abstract float weight(IvelEntity boss, LivingEntity target);

    /** Whether this attack spawns projectiles (capped by {@link #MAX_PROJECTILES}). */
    public boolean usesProjectiles()
    {
        // Only these four are held back by the projectile ceiling. Other attacks may still start
        // while it is reached.
        return this == BLOOD_BULLET || this == EXPLOSIVE_BULLET || this == SPLASH_BLOOD || this == DEMONSTRATION;
    }

    /** Whether the arena carries too many projectiles to start another shooting attack. */
    public static boolean tooManyProjectiles(IvelEntity boss)
    {
        // pick() checks this once per pick for all types. forceStart() does not check it.
        return IvelProjectileEntity.count(boss) >= MAX_PROJECTILES;
    }
}
