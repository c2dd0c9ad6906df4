/*
 * Decides whether a boss already counts as in battle, flying, a real boss or trapped, and spawns
 * the herald next to an offending player. `descend` is the one method that changes the world. It
 * refuses to run while any living herald exists on the server, builds the entity, places it with
 * `findSpot` and turns it to face the player. It then hands it the player's UUID through
 * `beginDescent` before adding it to the level. The other predicates are independent static checks
 * that read boss state and keep none of their own.
 */
package com.daldatia.entity.repentantor;

import com.daldatia.entity.BlancheEntity;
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
import com.daldatia.entity.girl44.Girl44Entity;
import com.daldatia.entity.guardcaptain.GuardCaptainEntity;
import com.daldatia.entity.lionheart.LionheartPartEntity;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;
import com.daldatia.entity.mirror.MirrorState;
import com.daldatia.entity.mirror.MirrorSummoned;
import com.daldatia.entity.princess.IncompleteWitherPrincessEntity;
import com.daldatia.entity.qilin.QilinEntity;
import com.daldatia.entity.sylvaneth.SilverbloodHeartEntity;
import com.daldatia.entity.sylvaneth.SylvanethEntity;
import com.daldatia.entity.wilders.RagonEntity;
import com.daldatia.entity.wilders.WildersChief;
import com.daldatia.registry.ModEntities;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Нисходящая часть REPENTANTOR: проверка готовности главного босса и спуск вестника рядом с
 * нарушителем.
 */
public final class RepentantorDescent {

    public static final double HEIGHT_LIMIT = 2.0;

    public enum Reason { HEIGHT, SUFFOCATION, DROWNING, BEFORE_BATTLE, TRAPPED }

    private RepentantorDescent() {}

    /** Идёт ли уже бой с данным боссом. */
    public static boolean battleStarted(LivingEntity boss) {
        // Checks run top to bottom and the first matching type decides the answer, so a specific
        // class listed here wins over the generic BossMusicSource test below. Several types use
        // music being on as the battle signal.
        if (boss instanceof DaldaTiaEntity entity) return !entity.isDormant();
        if (boss instanceof BlancheEntity entity) return !entity.isSealed();
        if (boss instanceof CoronaEntity entity) return entity.isBattleStarted();
        if (boss instanceof JoyfulReaperEntity entity) return entity.isBattleStarted();
        if (boss instanceof FotifoEntity entity) return entity.isBattleStarted();
        if (boss instanceof IvelEntity entity) return entity.isBattleStarted();
        if (boss instanceof BlackEntity entity) return entity.isFighting();
        if (boss instanceof MechanicalBossEntity entity) return entity.isBattleActive();
        if (boss instanceof QilinEntity entity) return entity.isMusicOn();
        if (boss instanceof GuardCaptainEntity entity) return entity.isMusicOn();
        if (boss instanceof IncompleteWitherPrincessEntity entity) return entity.isMusicOn();
        if (boss instanceof RagonEntity entity) return entity.isMusicOn();
        // Бой идёт в любом состоянии, кроме ожидания.
        if (boss instanceof WildersChief entity) return entity.getState() != WildersChief.State.WAITING;
        if (boss instanceof SilverbloodHeartEntity entity) return entity.isMusicOn();
        if (boss instanceof SylvanethEntity entity) return entity.getState() != SylvanethEntity.State.SLEEPING;
        // Только фаза BATTLE считается боем.
        if (boss instanceof EmpressOfWitherEntity entity) return entity.getState() == EmpressOfWitherEntity.State.BATTLE;
        // Unlike most checks here, this one counts any state other than PLAYING as battle.
        if (boss instanceof Girl44Entity entity) return entity.getState() != Girl44Entity.State.PLAYING;
        if (boss instanceof MirrorOfRancorEntity entity) return entity.getState() != MirrorState.DORMANT;
        if (boss instanceof LunaEntity entity) return !entity.isInIntro();
        // Бой начался, как только у источника музыки есть назначенные игроки.
        if (boss instanceof BossMusicSource src) {
            String players = src.getMusicPlayers();
            // A null or empty player string means no one is assigned yet, so the battle has not
            // begun.
            return players != null && !players.isEmpty();
        }
        // Для прочих боссов считаем, что бой идёт.
        return true;
    }

    /** Летающий босс (без гравитации или летающий по своей природе). */
    public static boolean isFlyer(LivingEntity boss) {
        // isNoGravity reads the current flag, so a boss that toggles gravity counts as a flyer
        // only while it is off; Sylvaneth counts only in dragon form.
        return boss.isNoGravity()
                || boss instanceof FotifoEntity
                || boss instanceof BlancheEntity
                || boss instanceof LunaEntity
                || boss instanceof BlackEntity
                || boss instanceof MirrorOfRancorEntity
                || boss instanceof EmpressOfWitherEntity
                || boss instanceof SilverbloodHeartEntity
                || (boss instanceof SylvanethEntity syl && syl.isDragon());
    }

    /** Настоящий босс, а не сам вестник, миньон зеркала или часть Lionheart. */
    public static boolean isRealBoss(LivingEntity boss) {
        // Excludes the herald itself, mirror minions and Lionheart parts; every other living
        // entity passes.
        if (boss instanceof RepentantorEntity) return false;
        if (boss instanceof MirrorSummoned mirror && mirror.isMirrorMinion()) return false;
        return !(boss instanceof LionheartPartEntity);
    }

    public static boolean anyActive(MinecraftServer server) {
        // Scans every entity in every loaded level and stops at the first living herald, so the
        // cost grows with the total entity count.
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof RepentantorEntity repentantor && repentantor.isAlive()) return true;
            }
        }
        return false;
    }

    /** Заперт ли босс: сидит в транспорте или упирается в блоки со всех четырёх сторон. */
    public static boolean isTrapped(LivingEntity boss) {
        // Riding anything counts as trapped, whatever the surroundings.
        if (boss.isPassenger()) return true;
        // The box is shifted one block along +x, -x, +z and -z; all four shifts must collide for
        // the boss to be trapped, so one free side is enough to return false, and up and down are
        // not checked.
        AABB box = boss.getBoundingBox();
        return !boss.level().noCollision(boss, box.move(1, 0, 0)) && !boss.level().noCollision(boss, box.move(-1, 0, 0))
                && !boss.level().noCollision(boss, box.move(0, 0, 1)) && !boss.level().noCollision(boss, box.move(0, 0, -1));
    }

    /**
     * Создаёт вестника рядом с нарушителем. Возвращает {@code true}, если спуск был начат.
     */
    public static boolean descend(ServerLevel level, ServerPlayer culprit, Reason reason) {
        // With a herald already alive, no second one is started and the caller gets false.
        if (anyActive(level.getServer())) return false;

        RepentantorEntity herald = ModEntities.REPENTANTOR.get().create(level);
        // The entity type's create can yield null; nothing has been spawned at that point, so
        // returning false leaves no trace.
        if (herald == null) return false;

        Vec3 spot = findSpot(level, culprit, herald);
        herald.moveTo(spot.x, spot.y, spot.z, 0.0F, 0.0F);
        // Yaw is atan2(-dx, dz) toward the player. For example, a player 5 blocks along +z gives
        // atan2(0, 5) = 0°, facing +z, and a player along +x gives -90°.
        herald.setYRot((float) Math.toDegrees(Math.atan2(-(culprit.getX() - spot.x), culprit.getZ() - spot.z)));
        // Head and body yaw are copied from the body's yaw so all three agree when the entity is
        // spawned.
        herald.setYHeadRot(herald.getYRot());
        herald.yBodyRot = herald.getYRot();

        // The target UUID and descent state are set before addFreshEntity, so the herald enters
        // the level already descending toward the player.
        herald.beginDescent(culprit.getUUID());
        level.addFreshEntity(herald);
        return true;
    }

    /**
     * Место спуска вокруг игрока: свободное от блоков и жидкости, с опорой под ногами. Первым
     * предпочитаем место в направлении взгляда, затем остальные стороны. Если ничего не
     * найдено — точка в трёх блоках перед игроком.
     */
    public static Vec3 findSpot(ServerLevel level, ServerPlayer culprit, RepentantorEntity herald) {
        // Only the horizontal part of the look vector is kept and normalised. When the player
        // looks almost straight up or down (length below 0.001), +z is used as the forward
        // direction.
        Vec3 look = culprit.getLookAngle();
        double len = Math.sqrt(look.x * look.x + look.z * look.z);
        double fx = len < 1.0e-3 ? 0.0 : look.x / len;
        double fz = len < 1.0e-3 ? 1.0 : look.z / len;

        // The radius loop is outer, so every angle at 7 blocks is tried before any at 6. The order
        // moves outward from 7 alternately: 6, 8, 5, 9, 4.
        double[] radii = {7.0, 6.0, 8.0, 5.0, 9.0, 4.0};
        // Углы относительно направления взгляда: 0° = перед, дальше разворот в обе стороны.
        double[] angles = {0.0, 35.0, -35.0, 70.0, -70.0, 110.0, -110.0, 180.0};

        for (double r : radii) {
            for (double ang : angles) {
                double rad = Math.toRadians(ang);
                // поворот вектора взгляда на `rad`
                double dx = fx * Math.cos(rad) - fz * Math.sin(rad);
                double dz = fz * Math.cos(rad) + fx * Math.sin(rad);
                // Each direction and radius is retried up to 3 blocks higher to step over terrain,
                // giving at most 6 × 8 × 4 = 192 candidates.
                for (int dy = 0; dy <= 3; dy++) {
                    double x = culprit.getX() + dx * r;
                    double y = culprit.getY() + dy;
                    double z = culprit.getZ() + dz * r;
                    AABB box = herald.getDimensions(Pose.STANDING).makeBoundingBox(x, y, z);
                    // The herald's standing box must be free of blocks and entities and contain no
                    // liquid.
                    if (!level.noCollision(herald, box)) continue;
                    if (level.containsAnyLiquid(box)) continue;
                    // под ногами не должно быть пустоты, в которую мы рухнем
                    if (level.noCollision(box.move(0.0, -0.6, 0.0))) continue;
                    return new Vec3(x, y, z);
                }
            }
        }
        // The fallback is 3 blocks ahead at the player's own height and is placed without any
        // collision, liquid or floor check.
        return culprit.position().add(fx * 3.0, 0.0, fz * 3.0);
    }
}
