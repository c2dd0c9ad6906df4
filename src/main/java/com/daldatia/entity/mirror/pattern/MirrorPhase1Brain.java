/*
 * Picks the next first-phase attack for the boss: the slash whenever it is off cooldown and able
 * to start, and otherwise a weighted pick among ray, pulsation and grid, with weights set by the
 * horizontal distance to the target. The delay between patterns is read from config.
 */
package com.daldatia.entity.mirror.pattern;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * Разум первой фазы Зеркала: рассечение, если оно готово и применимо, иначе
 * взвешенный выбор между лучом, пульсацией и сеткой в зависимости от
 * расстояния до цели.
 */
public class MirrorPhase1Brain extends MirrorBrain {

    private final MirrorRayPattern ray;
    private final MirrorPulsationPattern pulse;
    private final MirrorSlashPattern slash;
    private final MirrorGridPattern grid;

    public MirrorPhase1Brain() {
        this(new MirrorRayPattern(), new MirrorPulsationPattern(),
                new MirrorSlashPattern(), new MirrorGridPattern());
    }

    private MirrorPhase1Brain(MirrorRayPattern ray, MirrorPulsationPattern pulse,
                              MirrorSlashPattern slash, MirrorGridPattern grid) {
        // The same instances go to the base list and to the fields, so choose returns objects that
        // the base also tracks.
        super(List.of(ray, pulse, slash, grid), 40);
        this.ray = ray;
        this.pulse = pulse;
        this.slash = slash;
        this.grid = grid;
    }

    @Override
    protected int gapTicks() {
        return DecayConfig.MIRROR_PATTERN_COOLDOWN_TICKS.get();
    }

    @Override
    protected MirrorPattern choose(MirrorOfRancorEntity boss, ServerLevel level, Player target) {
        if (slash.isReady() && slash.canStart(boss, target)) return slash;
        double dist = Math.hypot(target.getX() - boss.getX(), target.getZ() - boss.getZ());
        // Weights by distance: at 5 blocks, ray 3, pulse 4, grid 2; at 8 blocks, 3, 4, 4; at 15
        // blocks, 3, 1, 4.
        return new MirrorBrain.Picker(boss, target, last)
                .add(ray, 3)
                .add(pulse, dist < 12.0 ? 4 : 1)
                .add(grid, dist > 6.0 ? 4 : 2)
                .pick(level);
    }
}
