package com.daldatia.item;

import com.daldatia.registry.ModSounds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * «Дискотека»: владелец танцует на месте, а вокруг него две волны лазерных кругов.
 * Круги сначала подсвечиваются, затем бьют врагов внутри и выпускают лазерные столбы.
 * Вся логика — здесь, на серверном тике.
 */
@EventBusSubscriber(modid = "daldatia")
public final class DiscoTimeAbility {

    // === баланс ===
    private static final int WAVE_COUNT = 2;
    /**
     * Timeline: wave 0 lights up at t=8 and strikes at 28, wave 1 lights up at 34 and strikes at
     * 54. Its last beam is at 60, and the dance ends after t=66.
     */
    private static final int FIRST_WAVE_START = 8;     // первый «бум» через 0.4с
    private static final int WAVE_INTERVAL_TICKS = 26;
    private static final int WARN_TICKS = 20;          // ~1с увернуться после окраса
    private static final int BEAM_TICKS = 6;           // сколько «живёт» лазерный столб после удара
    private static final int TOTAL_TICKS = 66;         // 3.3с
    private static final double SEARCH_RADIUS = 12.0;
    /**
     * Circles under enemies are capped at MAX_LASERS - 1 = 5, so at least one slot is left for
     * random points.
     */
    private static final int MAX_LASERS = 6;           // до 5 под врагами, остальное — случайные точки
    private static final double RADIUS = 1.8;          // радиус круга удара
    private static final double VERTICAL_REACH = 3.0;  // досягаемость удара по высоте
    /**
     * 2.5 is less than 2 * RADIUS = 3.6, so circles may overlap. The per-wave hit set keeps an
     * enemy from taking damage twice in one wave.
     */
    private static final double MIN_SEPARATION = 2.5;  // минимальное расстояние между центрами кругов
    private static final float DAMAGE = 15.0F;
    private static final int PREDICT_TICKS = 10;       // куда идёт — в 0.5с
    private static final double MAX_PREDICT = 4.0;
    private static final double BEAM_HEIGHT = 14.0;
    /**
     * Server-wide cap on simultaneous dances across all levels.
     */
    private static final int MAX_ACTIVE = 8;

    private DiscoTimeAbility() {
    }

    private static final class Wave {
        final int start;                               // тик, когда лазеры окрашиваются
        final List<double[]> circles = new ArrayList<>();
        /**
         * Per wave, so one enemy can be hit once in each of the two waves.
         */
        final Set<UUID> hit = new HashSet<>();

        Wave(int start) {
            this.start = start;
        }

        int strikeTick() {
            return start + WARN_TICKS;
        }
    }

    private static final class Active {
        final ServerLevel level;
        final Player owner;
        final List<Wave> waves = new ArrayList<>();
        int age;

        Active(ServerLevel level, Player owner) {
            this.level = level;
            this.owner = owner;
        }
    }

    /**
     * Shared by all levels and only touched from server events. It is cleared on server stop so no
     * Player references carry over.
     */
    private static final List<Active> ACTIVE = new ArrayList<>();

    /** Серверный запуск. {@code false} — игрок уже танцует или активных танцев слишком много. */
    public static boolean start(ServerLevel level, Player owner) {
        if (ACTIVE.size() >= MAX_ACTIVE || isDancing(owner)) {
            return false;
        }
        ACTIVE.add(new Active(level, owner));
        // звук-предупреждение о начале танца
        level.playSound(null, owner.getX(), owner.getY(), owner.getZ(),
                ModSounds.REAPER_DISCO_WARN.get(), SoundSource.PLAYERS, 1.5F, 1.0F);
        return true;
    }

    /** Игрок сейчас танцует (для отмены его ударов). */
    public static boolean isDancing(Player player) {
        for (Active active : ACTIVE) {
            // Reference comparison: only the exact Player object passed to start matches.
            if (active.owner == player) {
                return true;
            }
        }
        return false;
    }

    // === серверный тик ===

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (ACTIVE.isEmpty()) {
            return;
        }
        Iterator<Active> iterator = ACTIVE.iterator();
        while (iterator.hasNext()) {
            // Removal goes through the iterator. tick must never add to ACTIVE, or iteration
            // fails.
            if (tick(iterator.next())) {
                iterator.remove();
            }
        }
    }

    /** Сервер остановлен — сбрасываем все активные танцы. */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        ACTIVE.clear();
    }

    /**
     * Пока владелец танцует с {@link JoyfulScytheItem} в главной руке, его удары отменяются.
     */
    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        // Attacks are cancelled only while the scythe is in the main hand. With another item the
        // dancer can still hit.
        if (event.getEntity().getMainHandItem().getItem() instanceof JoyfulScytheItem
                && isDancing(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    private static boolean isTarget(Active a, LivingEntity entity) {
        // Players are excluded even if they implement Enemy, and so is the owner.
        return entity != a.owner && entity.isAlive() && entity instanceof Enemy
                && !(entity instanceof Player);
    }

    /** true — пора снимать (таймер вышел / владелец пропал / сменил мир). */
    private static boolean tick(Active a) {
        Player owner = a.owner;
        // Checked before age advances. Death, removal or a level change ends the dance at once.
        if (owner.isRemoved() || !owner.isAlive() || owner.level() != a.level) {
            return true;
        }
        // t is the age before the increment, so the first tick is t=0.
        int t = a.age++;

        // атмосфера — ноты над головой владельца
        if (t % 6 == 0) {
            a.level.sendParticles(ParticleTypes.NOTE,
                    owner.getX(), owner.getY() + 2.3, owner.getZ(), 2, 0.6, 0.3, 0.6, 1.0);
        }
        // «танцует» — взмах левой рукой в ритм
        if (t % 12 == 0) {
            owner.swing(InteractionHand.OFF_HAND, true);
        }

        for (int k = 0; k < WAVE_COUNT; k++) {
            int start = FIRST_WAVE_START + k * WAVE_INTERVAL_TICKS;
            // Targets are chosen at each wave's own start tick, not when the dance begins.
            if (t == start) {
                Wave wave = new Wave(start);
                plan(a, wave);
                a.waves.add(wave);
            }
        }

        for (Wave wave : a.waves) {
            if (t >= wave.start && t < wave.strikeTick()) {
                // Flashes at offsets 0, 4, 8, 12 and 16. Only offset 16 (4 ticks before the
                // strike) counts as imminent and uses END_ROD.
                if ((t - wave.start) % 4 == 0) {   // подсветка каждые ~0.2с
                    telegraph(a, wave, wave.strikeTick() - t <= 5);
                }
            } else if (t == wave.strikeTick()) {
                strike(a, wave);
            } else if (t > wave.strikeTick() && t <= wave.strikeTick() + BEAM_TICKS
                    && (t - wave.strikeTick()) % 3 == 0) {
                beams(a, wave);
            }
        }

        return t >= TOTAL_TICKS;
    }

    /**
     * Расстановка кругов волны: сначала под ближайших врагов с упреждением их движения
     * на полсекунды вперёд (до {@code MAX_LASERS - 1} кругов), затем добивка случайными
     * точками вокруг владельца.
     */
    private static void plan(Active a, Wave wave) {
        Player owner = a.owner;
        AABB box = owner.getBoundingBox().inflate(SEARCH_RADIUS, 6.0, SEARCH_RADIUS);
        List<LivingEntity> enemies = new ArrayList<>(a.level.getEntitiesOfClass(LivingEntity.class,
                box, enemy -> isTarget(a, enemy)));
        // Nearest first, so the closest enemies get circles when the cap is reached.
        enemies.sort(Comparator.comparingDouble(enemy -> enemy.distanceToSqr(owner)));

        for (LivingEntity enemy : enemies) {
            if (wave.circles.size() >= MAX_LASERS - 1) {
                break;
            }
            // Horizontal velocity times 10 ticks, capped at 4 blocks. For example, 0.3 blocks/tick
            // gives a 3-block lead, and 0.5 gives 5, clamped to 4.
            Vec3 lead = new Vec3(enemy.getDeltaMovement().x, 0.0, enemy.getDeltaMovement().z)
                    .scale(PREDICT_TICKS);
            double len = lead.length();
            if (len > MAX_PREDICT) {
                lead = lead.scale(MAX_PREDICT / len);
            }
            // tryAdd may reject the point. Rejected enemies use no slot, so enemies beyond the
            // five nearest can still get circles.
            tryAdd(a, wave, enemy.getX() + lead.x, enemy.getZ() + lead.z);
        }

        // добивка — случайные точки в 3..11 блоках от владельца
        for (int attempt = 0; attempt < 30 && wave.circles.size() < MAX_LASERS; attempt++) {
            double angle = owner.getRandom().nextDouble() * Math.PI * 2;
            double dist = 3.0 + owner.getRandom().nextDouble() * 8.0;
            tryAdd(a, wave, owner.getX() + Math.cos(angle) * dist, owner.getZ() + Math.sin(angle) * dist);
        }
    }

    /**
     * Добавить круг, если под точкой есть пол недалеко по высоте, нет жидкости, точка не
     * вплотную к владельцу и не слишком близко к другим кругам; иначе молча пропустить.
     */
    private static void tryAdd(Active a, Wave wave, double x, double z) {
        double y = groundY(a.level, x, a.owner.getY(), z);
        // Rejects points with no floor, a floor more than 6 blocks above or below the owner, fluid
        // just above the floor, or a spot within 2 blocks of the owner horizontally.
        if (Double.isNaN(y) || Math.abs(y - a.owner.getY()) > 6.0
                || !a.level.getFluidState(BlockPos.containing(x, y + 0.2, z)).isEmpty()
                || Math.hypot(x - a.owner.getX(), z - a.owner.getZ()) < 2.0) {
            return;
        }
        for (double[] other : wave.circles) {
            if (Math.hypot(other[0] - x, other[2] - z) < MIN_SEPARATION) {
                return;
            }
        }
        wave.circles.add(new double[]{x, y, z});
    }

    /** Поверхность под точкой (y стоящего = верх пола). {@code NaN} — чанк не загружен или нет пола. */
    private static double groundY(ServerLevel level, double x, double startY, double z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Scans 13 blocks: from 4 above the owner's block down to 8 below it. For example, owner Y
        // 64.5 scans 68 down to 56.
        int top = (int) Math.floor(startY) + 4;
        for (int y = top; y >= top - 12; y--) {
            // floor rather than a plain cast, so negative coordinates map to the correct block.
            pos.set((int) Math.floor(x), y, (int) Math.floor(z));
            // One unloaded position abandons the whole column.
            if (!level.isLoaded(pos)) {
                return Double.NaN;
            }
            // First solid block from the top with a non-colliding block above it. The standing
            // height is its top face, y + 1.
            if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()
                    && level.getBlockState(pos.above()).getCollisionShape(level, pos.above()).isEmpty()) {
                return y + 1.0;
            }
        }
        return Double.NaN;
    }

    /** Подсветка — кольцо частиц по краю круга; перед самым ударом — END_ROD. */
    private static void telegraph(Active a, Wave wave, boolean imminent) {
        for (double[] c : wave.circles) {
            for (int i = 0; i < 8; i++) {
                double angle = i * (Math.PI / 4);
                a.level.sendParticles(imminent ? ParticleTypes.END_ROD : ParticleTypes.DRAGON_BREATH,
                        c[0] + Math.cos(angle) * RADIUS, c[1] + 0.15, c[2] + Math.sin(angle) * RADIUS,
                        1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    private static void strike(Active a, Wave wave) {
        for (double[] c : wave.circles) {
            // коробка с запасом, затем радиальный фильтр и проверка по высоте
            AABB box = new AABB(c[0] - RADIUS - 1, c[1] - 1, c[2] - RADIUS - 1,
                    c[0] + RADIUS + 1, c[1] + VERTICAL_REACH + 1, c[2] + RADIUS + 1);
            for (LivingEntity enemy : a.level.getEntitiesOfClass(LivingEntity.class, box,
                    enemy -> isTarget(a, enemy))) {
                if (wave.hit.contains(enemy.getUUID())) {
                    continue;
                }
                double dx = enemy.getX() - c[0];
                double dz = enemy.getZ() - c[2];
                // The reach grows by half the mob's width. For example, width 1.0 gives 1.8 + 0.5
                // = 2.3 blocks.
                if (dx * dx + dz * dz <= Math.pow(RADIUS + enemy.getBbWidth() * 0.5, 2)
                        && Math.abs(enemy.getY() - c[1]) <= VERTICAL_REACH) {
                    wave.hit.add(enemy.getUUID());
                    // invulnerableTime is not reset here, unlike the parry, so a recently hurt
                    // target may take less or no damage.
                    enemy.hurt(a.level.damageSources().playerAttack(a.owner), DAMAGE);
                }
            }
            // фейерверковая вспышка в круге
            a.level.sendParticles(ParticleTypes.FIREWORK, c[0], c[1] + 0.3, c[2],
                    6, 0.5, 0.1, 0.5, 0.15);
        }
        beams(a, wave);                       // лазеры уже в кадре удара
        a.level.playSound(null, a.owner.getX(), a.owner.getY(), a.owner.getZ(),
                ModSounds.REAPER_DISCO_LASER.get(), SoundSource.PLAYERS, 1.8F, 1.4F);
    }

    /** Лазерный столб из круга в небо — END_ROD образует чистую, читаемую вертикальную полосу. */
    private static void beams(Active a, Wave wave) {
        for (double[] c : wave.circles) {
            // 15 particles, from h=0 to 14.
            for (double h = 0; h <= BEAM_HEIGHT; h += 1.0) {
                a.level.sendParticles(ParticleTypes.END_ROD, c[0], c[1] + h, c[2], 1, 0.05, 0, 0.05, 0);
            }
            a.level.sendParticles(ParticleTypes.ELECTRIC_SPARK, c[0], c[1] + 0.5, c[2],
                    3, 0.4, 0.3, 0.4, 0.1);
        }
    }
}
