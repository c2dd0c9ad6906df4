package com.daldatia.entity.mirror.pattern;

import com.daldatia.entity.mirror.MirrorCombat;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** 패턴 AI 베이스 — 쿨다운, 동시 사용 금지, 시작 조건을 체크한다. */
public abstract class MirrorBrain {

    private final List<MirrorPattern> all;
    private MirrorPattern current;
    private int wait;
    private LivingEntity target;

    /** 직전에 쓴 패턴 — 같은 기술을 연달아 뽑지 않기 위함. */
    protected MirrorPattern last;

    protected MirrorBrain(List<MirrorPattern> all, int initialWait) {
        this.all = all;
        this.wait = initialWait;
    }

    /** 패턴이 끝난 뒤 다음 선택까지의 대기 틱. */
    protected abstract int gapTicks();

    /**
     * Strips a leading "Mirror" and a trailing "Pattern", then lowercases, so
     * MirrorDecayThornPattern becomes "decaythorn". Command ids must match this form.
     */
    private static String key(MirrorPattern p) {
        return p.getClass().getSimpleName().replaceFirst("^Mirror", "")
                .replaceFirst("Pattern$", "").toLowerCase(Locale.ROOT);
    }

    /** 이 두뇌가 가진 패턴 이름들. */
    public List<String> patternNames() {
        return all.stream().map(MirrorBrain::key).toList();
    }

    /**
     * 패턴을 즉시 강제 발동. 진행 중인 패턴은 취소된다.
     * 성공하면 null, 실패하면 사유.
     */
    public String forcePattern(MirrorOfRancorEntity boss, ServerLevel level, Player target, String id) {
        MirrorPattern found = null;
        // There is no break, so if two patterns reduce to the same key, the later one in the list
        // wins.
        for (MirrorPattern p : all) {
            if (key(p).equals(id.toLowerCase(Locale.ROOT))) found = p;
        }
        if (found == null) return "이 페이즈에 그런 패턴이 없다. 가능: " + String.join(", ", patternNames());
        if (!found.canStart(boss, target)) return "지금은 시작할 수 없다 (대상 거리/소환체 한도 등 시작 조건 불충족)";
        // Cancel first: it also clears target, so the new target must be set after it.
        cancel(boss, level);
        this.target = target;
        this.current = found;
        // A forced pattern skips the cooldown and last-pattern checks; only canStart is enforced.
        found.start(boss, level, target);
        return null;
    }

    /** 현재 상황에서 쓸 패턴을 고른다. 쓸 만한 게 없으면 null. */
    protected abstract MirrorPattern choose(MirrorOfRancorEntity boss, ServerLevel level, Player target);

    public boolean isBusy() {
        return current != null;
    }

    /** 현재 패턴이 이동을 장악 중인지 — true 면 이동 AI 를 비켜 준다. */
    public boolean controlsMovement() {
        return current != null && current.controlsMovement();
    }

    /** 진행 중인 패턴을 즉시 취소한다. */
    public void cancel(MirrorOfRancorEntity boss, ServerLevel level) {
        if (current != null) {
            current.cancel(boss, level);
            current = null;
        }
        target = null;
    }

    public void tick(MirrorOfRancorEntity boss, ServerLevel level) {
        // Cooldowns count down every tick, even while a pattern runs or during the gap.
        for (MirrorPattern p : all) p.tickCooldown();

        // 잠금한 대상이 죽거나 사라지면 해제.
        if (target != null && !MirrorCombat.isValidTarget(boss, target)) target = null;

        if (current != null) {
            // 대상을 잃었으면 가장 가까운 대상을 다시 찾는다.
            if (target == null) target = MirrorCombat.nearestTarget(level, boss, 48);
            // Cooldown, last and the gap are set only when a pattern finishes by itself. A
            // cancelled pattern starts no cooldown.
            if (current.advance(boss, level, target)) {
                current.beginCooldown();
                last = current;
                current = null;
                wait = gapTicks();
            }
            // The gap counter is frozen while a pattern runs.
            return;
        }
        if (wait > 0) {
            wait--;
            return;
        }
        Player t = MirrorCombat.nearestTarget(level, boss, 48);
        if (t == null) return;
        MirrorPattern next = choose(boss, level, t);
        if (next != null) {
            target = t;
            current = next;
            next.start(boss, level, t);
        }
    }

    /** 가중치 선택기 — 현재 쓸 수 있는(쿨다운·시작조건) 패턴 중 가중 확률로 고른다. */
    protected static final class Picker {
        private final MirrorOfRancorEntity boss;
        private final LivingEntity target;
        private final MirrorPattern last;
        private final List<MirrorPattern> pool = new ArrayList<>();
        private final List<Integer> weights = new ArrayList<>();

        public Picker(MirrorOfRancorEntity boss, LivingEntity target, MirrorPattern last) {
            this.boss = boss;
            this.target = target;
            this.last = last;
        }

        public Picker add(MirrorPattern p, int weight) {
            // Rejects the previous pattern, so if it is the only usable one, pick returns null and
            // selection is retried next tick.
            if (weight > 0 && p != last && p.isReady() && p.canStart(boss, target)) {
                pool.add(p);
                weights.add(weight);
            }
            return this;
        }

        public MirrorPattern pick(ServerLevel level) {
            if (pool.isEmpty()) return null;
            int total = weights.stream().mapToInt(Integer::intValue).sum();
            // total is always > 0 here because every added weight is positive. With weights 3 and
            // 1, a roll of 0-2 picks the first and 3 picks the second.
            int roll = level.random.nextInt(total);
            for (int i = 0; i < pool.size(); i++) {
                roll -= weights.get(i);
                if (roll < 0) return pool.get(i);
            }
            return pool.get(0);
        }
    }
}
