package com.daldatia.entity.shockwave;

import com.daldatia.entity.DecayTargeting;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.registry.ModParticles;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * shockwave del brute: un anillo (o arco) que avanza cada tick hasta su radio
 * maximo, soltando escombros del suelo que pisa. las entidades del anillo
 * reciben daño + knockback (excepto las marcadas). cada entidad se golpea una
 * sola vez.
 */
public final class BlockShockwave {

  /**
   * An entity is in the ring when its horizontal distance from the origin is within radius ± BAND,
   * so the hit band is 2 blocks wide.
   */
  private static final double BAND = 1.0; // ancho de la ola alrededor del radio
  private static final int MAX_SLICES = 48;

  /** altura sobre el origen a partir de la cual la ola ya no golpea. */
  private static final double DODGE_HEIGHT = 1.2;

  private final DaldaTiaEntity owner;
  private final ServerLevel level;
  private final double ox, oy, oz;
  private final double maxRadius;
  private final double speed;
  private final float damage;
  private final double knockback;
  // angulo central del frente de ola y su medio-arco (PI = aro completo).
  private final double centerAngle;
  private final double halfArc;
  /**
   * UUIDs already struck. The set lives for the whole wave, so the ring passing over an entity on
   * later ticks never hits it twice. markHit exempts an entity before it is reached.
   */
  private final Set<UUID> hit = new HashSet<>();
  private double radius;

  public BlockShockwave(
      DaldaTiaEntity owner,
      ServerLevel level,
      Vec3 origin,
      double startRadius,
      double maxRadius,
      double speed,
      float damage,
      double knockback,
      double centerAngle,
      double halfArc) {
    this.owner = owner;
    this.level = level;
    this.ox = origin.x;
    this.oy = origin.y;
    this.oz = origin.z;
    this.radius = startRadius;
    this.maxRadius = maxRadius;
    this.speed = speed;
    this.damage = damage;
    this.knockback = knockback;
    this.centerAngle = centerAngle;
    this.halfArc = halfArc;
  }

  public void markHit(Entity entity) {
    hit.add(entity.getUUID());
  }

  /** avanza y aplica. true = agotado. */
  public boolean tick() {
    // The wave ends if the owner dies or leaves this level. Damage sources and randomness come
    // from the owner.
    if (!owner.isAlive() || owner.level() != level) return true;

    // The radius grows before anything is applied. The first active tick works at startRadius +
    // speed, and a step past maxRadius ends the wave without acting.
    radius += speed;
    if (radius > maxRadius) return true;

    spawnVisuals();
    applyDamage();
    return false;
  }

  /** escombros y esporas por sector del anillo, y un solo sonido de rotura. */
  private void spawnVisuals() {
    // el ancho del frente (arco x radio) decide cuantos sectores hay
    int slices = Mth.clamp((int) (2.0 * halfArc * radius), 6, MAX_SLICES);
    BlockState breakState = null;
    BlockPos breakPos = null;
    for (int i = 0; i < slices; i++) {
      // Each slice samples the midpoint of its sector. A full ring (halfArc = PI) at radius 5
      // gives (int)(2·PI·5) = 31 slices; at radius 0.5 it gives 3, clamped up to 6.
      double angle = centerAngle - halfArc + 2.0 * halfArc * (i + 0.5) / slices;
      double x = ox + Math.cos(angle) * radius;
      double z = oz + Math.sin(angle) * radius;
      BlockPos ground = findGround(x, z);
      if (ground == null) continue;
      BlockState state = level.getBlockState(ground);
      BlockParticleOption debris = new BlockParticleOption(ParticleTypes.BLOCK, state);
      double top = ground.getY() + 1.0;
      // 2 polvos por slice
      for (int n = 0; n < 2; n++) {
        level.sendParticles(
            debris,
            x + (owner.getRandom().nextDouble() - 0.5) * 0.8,
            top,
            z + (owner.getRandom().nextDouble() - 0.5) * 0.8,
            0, 0.0, 1.0, 0.0, 0.35);
      }
      // una espora por slice siguiendo la ola
      level.sendParticles(
          ModParticles.DECAY_SPORE.get(),
          x, top + 0.2, z, 1, 0.2, 0.1, 0.2, 0.01);
      // The first ground found is the default. Each later one replaces it with chance 1/slices, so
      // only one break sound plays per tick.
      if (breakPos == null || owner.getRandom().nextInt(slices) == 0) {
        breakPos = ground;
        breakState = state;
      }
    }
    // un solo sonido de rotura, en un sector elegido al azar
    if (breakState != null) {
      level.playSound(
          null, breakPos, breakState.getSoundType().getBreakSound(),
          SoundSource.HOSTILE, 1.2f, 0.7f);
    }
  }

  /**
   * busca el suelo del sector: baja desde (altura del origen + 2) hasta 6
   * bloques mas abajo y devuelve el primer bloque solido cuyo bloque de arriba
   * esta libre.
   */
  private BlockPos findGround(double x, double z) {
    int bx = Mth.floor(x);
    int bz = Mth.floor(z);
    int startY = Mth.floor(oy) + 2;
    BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
    // Scans 7 levels, from oy + 2 down to oy - 4.
    for (int y = startY; y >= startY - 6; y--) {
      pos.set(bx, y, bz);
      // An unloaded column yields no ground, so no chunk is touched.
      if (!level.isLoaded(pos)) return null;
      BlockState state = level.getBlockState(pos);
      if (state.getCollisionShape(level, pos).isEmpty()) continue;
      BlockPos above = pos.above();
      if (level.getBlockState(above).getCollisionShape(level, above).isEmpty()) {
        return pos.immutable();
      }
      return null; // hay bloque pero el de arriba esta ocupado: sin suelo en este sector
    }
    return null; // vacio en todo el rango
  }

  private void applyDamage() {
    double reach = radius + BAND;
    // A coarse box, 3 below to 4 above the origin. The filter below narrows it to the band, the
    // height and the arc.
    AABB box = new AABB(ox - reach, oy - 3, oz - reach, ox + reach, oy + 4, oz + reach);
    // The angle difference is wrapped with Mth.wrapDegrees, so the comparison is done in degrees.
    double maxDegrees = Math.toDegrees(halfArc);
    List<LivingEntity> victims = level.getEntitiesOfClass(
        LivingEntity.class,
        box,
        e ->
            !hit.contains(e.getUUID())
            && DecayTargeting.isValidVictim(owner, e, owner.getTarget())
            && Math.sqrt(
                    (e.getX() - ox) * (e.getX() - ox)
                        + (e.getZ() - oz) * (e.getZ() - oz))
                >= radius - BAND
            && Math.sqrt(
                    (e.getX() - ox) * (e.getX() - ox)
                        + (e.getZ() - oz) * (e.getZ() - oz))
                <= radius + BAND
            // por encima de DODGE_HEIGHT la ola pasa por debajo
            && e.getY() - oy <= DODGE_HEIGHT
            // acotada al frente de ola (si no es aro completo)
            && (halfArc >= Math.PI
                || Math.abs(Mth.wrapDegrees(Math.toDegrees(
                        Math.atan2(e.getZ() - oz, e.getX() - ox) - centerAngle)))
                    <= maxDegrees));
    for (LivingEntity victim : victims) {
      // Marked before hurt. An entity that takes no damage is still never retried.
      hit.add(victim.getUUID());
      victim.hurt(owner.damageSources().mobAttack(owner), damage);
      // Knockback pushes against the given vector, so passing origin minus victim sends the victim
      // outward.
      victim.knockback(knockback, ox - victim.getX(), oz - victim.getZ());
      // pequeño impulso hacia arriba
      victim.setDeltaMovement(victim.getDeltaMovement().add(0, 0.25, 0));
      // Forces the new velocity to be sent to the client.
      victim.hurtMarked = true;
    }
  }
}
