package com.daldatia.entity.ivel;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.projectile.Projectile;

/**
 * Сопоставляет входящий {@link DamageSource} с {@link IvelDamageCategory}.
 *
 * <p>Проверки идут по порядку: магия (vanilla magic/indirectMagic/wither,
 * тег {@code c:is_magic}, любые типы урона из namespace {@code irons_spellbooks}),
 * взрыв, дальний бой, ближний бой. Первая совпавшая категория побеждает.
 */
public final class IvelDamageClassifier {
    /** Стандартный {@code c:is_magic} (NeoForge common tags). */
    private static final net.minecraft.tags.TagKey<net.minecraft.world.damagesource.DamageType> COMMON_IS_MAGIC =
            net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.DAMAGE_TYPE,
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("c", "is_magic"));
    /**
     * Only the namespace is compared, so every damage type from that mod counts as MAGIC, whatever
     * its path.
     */
    private static final String IRONS_SPELLS_NAMESPACE = "irons_spellbooks";

    private IvelDamageClassifier() {
    }

    /** Определяет категорию урона. {@code null} если ни одна категория не подошла. */
    public static IvelDamageCategory classify(DamageSource source) {
        // Magic: vanilla magic/indirectMagic/wither + c:is_magic + irons_spellbooks
        if (source.is(DamageTypes.MAGIC) || source.is(DamageTypes.INDIRECT_MAGIC)
                || source.is(DamageTypes.WITHER)
                || source.is(COMMON_IS_MAGIC) || isIronsSpells(source)) {
            // Magic is tested first, so a type that is also tagged as an explosion or is a
            // projectile type still ends up as MAGIC.
            return IvelDamageCategory.MAGIC;
        }
        // Explosion: vanilla + тег IS_EXPLOSION + fireworks/badRespawnPoint
        if (source.is(DamageTypes.EXPLOSION) || source.is(DamageTypes.PLAYER_EXPLOSION)
                || source.is(DamageTypes.FIREWORKS) || source.is(DamageTypes.BAD_RESPAWN_POINT)
                || source.is(DamageTypeTags.IS_EXPLOSION)) {
            // FIREWORKS is caught here, so it never reaches the RANGED check.
            return IvelDamageCategory.EXPLOSION;
        }
        // Ranged: снаряды Vanilla
        if (source.is(DamageTypes.ARROW) || source.is(DamageTypes.TRIDENT)
                || source.is(DamageTypes.THROWN) || source.is(DamageTypes.MOB_PROJECTILE)
                || source.is(DamageTypes.WIND_CHARGE)) {
            // Only the listed types count as ranged. Other projectile damage types fall through.
            return IvelDamageCategory.RANGED;
        }
        // Melee: player/mob attack без Projectile в качестве direct entity
        if (source.is(DamageTypes.PLAYER_ATTACK) || source.is(DamageTypes.MOB_ATTACK)
                || source.is(DamageTypes.MOB_ATTACK_NO_AGGRO) || source.is(DamageTypes.STING)) {
            // A melee-type source whose direct entity is a Projectile gets null, not RANGED.
            if (!(source.getDirectEntity() instanceof Projectile)) {
                return IvelDamageCategory.MELEE;
            }
        }
        // Null means unclassified, which is distinct from NONE. classify never returns NONE.
        return null;
    }

    /** Совпадает ли текущий тип босса с источником урона. */
    public static boolean matches(IvelDamageCategory current, DamageSource source) {
        // NONE never matches, and a null classification never equals a real category.
        return current != IvelDamageCategory.NONE && classify(source) == current;
    }

    /**
     * Урон заклинаний лежит на DamageType с namespace {@code irons_spellbooks}.
     * Просто проверяем namespace ключа.
     */
    private static boolean isIronsSpells(DamageSource source) {
        // A type held without a registry key has no namespace and counts as non-magic here.
        return source.typeHolder().unwrapKey()
                .map(key -> IRONS_SPELLS_NAMESPACE.equals(key.location().getNamespace()))
                .orElse(false);
    }
}
