package com.daldatia.event;

import com.daldatia.DaldaTiaMod;
import com.daldatia.data.player.LegatoEventData;
import com.daldatia.entity.npc.LegatoEntity;
import com.daldatia.registry.ModEntities;
import com.daldatia.registry.ModItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Состояние первого визита Лато.
 *
 * Лато владеет своим визитом ЦЕЛИКОМ — от появления до исчезновения.
 * Диалог идёт в чат и НИКАК не зависит от того, стоит игрок у Лато или бегает
 * где угодно: если игрок убежал слишком далеко — Лато появляется заново рядом.
 *
 * Уходит Лато после финальной реплики — тогда он исчезает вместе с разговором.
 *
 * Цепочка реплик — по таймеру (сессии держатся только в памяти, сохраняется
 * лишь состояние визита).
 */
@EventBusSubscriber(modid = "daldatia")
public final class LegatoVisitEvent {
    /**
     * Earning this advancement starts the visit through tryStart; any other advancement is
     * ignored.
     */
    private static final ResourceLocation DEUS_EX_MACHINA =
            DaldaTiaMod.id("deus_ex_machina");

    /** Пауза после старта визита, перед спавном Лато. */
    private static final int WAIT_TICKS = 100;

    /** Пауза между появлением и первой репликой. */
    private static final int APPEAR_PAUSE_TICKS = 30;

    /** Пауза между репликами обычным темпом. */
    private static final int LINE_DELAY_TICKS = 80;

    /** Длинная пауза после реплики с индексом 3. */
    private static final int LONG_LINE_DELAY_TICKS = 110;

    /** Между репликой с индексом 5 и вручением фрагмента. */
    private static final int REWARD_GIVE_DELAY_TICKS = 15;

    /** Пауза после вручения фрагмента, перед следующей репликой. */
    private static final int REWARD_PAUSE_TICKS = 70;

    /** После финальной реплики, до исчезновения. */
    private static final int EXIT_WAIT_TICKS = 50;

    /** Предпочтительная дистанция появления Лато от игрока. */
    private static final double SPAWN_DISTANCE = 3.0;

    /** Если игрок отбежал дальше — Лато телепортируется обратно. */
    private static final double MAX_DISTANCE = 20.0;

    /**
     * Lines are indexed 0..6 and map to lang keys line1..line7.
     */
    private static final int LINE_COUNT = 7;

    private enum StepType { SPAWN, LINE, REWARD, EXIT }

    /**
     * Один шаг сценария визита.
     * @param delayAfter пауза после шага до следующего (тики).
     */
    private record Step(StepType type, int line /* индекс lang-ключа, либо -1 */, int delayAfter) { }

    /**
     * Filled once in the static block. The layout is SPAWN at 0, LINE 0..5 at 1..6, REWARD at 7,
     * LINE 6 at 8 and EXIT at 9. Session.step indexes this list directly.
     */
    private static final List<Step> STEPS = new ArrayList<>();

    /** Шаг, на который сессия перескакивает после SPAWN, если фрагмент уже выдан. */
    private static final int FINAL_LINE_STEP;

    static {
        STEPS.add(new Step(StepType.SPAWN, -1, APPEAR_PAUSE_TICKS));
        int finalStep = 0;
        // A full run takes 100 wait + 30 + 80 + 80 + 80 + 110 + 80 + 15 + 70 + 50 = 695 ticks,
        // about 35 seconds at 20 ticks per second.
        for (int i = 0; i < LINE_COUNT; i++) {
            // Паузы после реплик: особые для индексов 3, 5 и 6, остальные — обычным темпом.
            int delay = i == 5 ? REWARD_GIVE_DELAY_TICKS
                    : i == 6 ? EXIT_WAIT_TICKS
                    : i == 3 ? LONG_LINE_DELAY_TICKS
                    : LINE_DELAY_TICKS;
            STEPS.add(new Step(StepType.LINE, i, delay));
            // Фрагмент вручается сразу после реплики с индексом 5.
            if (i == 5) {
                STEPS.add(new Step(StepType.REWARD, -1, REWARD_PAUSE_TICKS));
                // Следующий за REWARD шаг (LINE индекс 6) — куда возвращаться при восстановлении сессии.
                finalStep = STEPS.size();
            }
        }
        // With this layout the value is 8, the LINE with index 6.
        FINAL_LINE_STEP = finalStep;
        // EXIT ends the session inside tick, so its delay is never read.
        STEPS.add(new Step(StepType.EXIT, -1, 0));
    }

    /**
     * Сессия визита одного игрока.
     * @step    индекс шага в {@link #STEPS}.
     * @timer   тики до ВЫПОЛНЕНИЯ текущего шага.
     * @legato  UUID живой сущности Лато, либо null (не на экране).
     */
    private static final class Session {
        int step;
        int timer;
        UUID legato;

        /** True при восстановлении сессии, когда фрагмент уже выдан —
         *  после SPAWN сразу переходим к финальной реплике, минуя уже сказанное. */
        boolean skipToFinal;

        /**
         * Every session, including one restored at login, counts down WAIT_TICKS before its first
         * step.
         */
        Session(int step, boolean skipToFinal) {
            this.step = step;
            this.skipToFinal = skipToFinal;
            this.timer = WAIT_TICKS;
        }
    }

    /** UUID игрока → активная сессия. */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private LegatoVisitEvent() { }

    /** Участвует ли данный Лато в каком-либо активном визите. */
    public static boolean isActive(LegatoEntity legato) {
        // A session whose Lato is not on screen holds null, which never equals a real UUID.
        for (Session session : SESSIONS.values()) {
            if (legato.getUUID().equals(session.legato)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Запускает визит. Возвращает true, если визит стартовал;
     * false — визит уже состоялся раньше или уже идёт.
     */
    public static boolean tryStart(ServerPlayer player) {
        LegatoEventData data = LegatoEventData.get(player.server);
        // Стартуем ТОЛЬКО с чистого листа — любое другое состояние = визит уже был или идёт.
        if (data.getState(player.getUUID()) != LegatoEventData.State.NOT_STARTED
                || SESSIONS.containsKey(player.getUUID())) {
            return false;
        }
        // Saving WAITING right away makes a repeat call return false and lets onLogin resume the
        // visit after a relog.
        data.setState(player.getUUID(), LegatoEventData.State.WAITING);
        SESSIONS.put(player.getUUID(), new Session(0, false));
        return true;
    }

    /**
     * Сбрасывает визит: состояние и активная сессия.
     */
    public static void reset(ServerPlayer player) {
        // Discards the live Lato, then resets the saved state; both run even if no session exists.
        endSession(player.getUUID(), player.server);
        LegatoEventData.get(player.server).reset(player.getUUID());
    }

    /** Состояние визита данного игрока (из сохранённых данных). */
    public static LegatoEventData.State stateOf(ServerPlayer player) {
        return LegatoEventData.get(player.server).getState(player.getUUID());
    }

    @SubscribeEvent
    public static void onAdvancement(AdvancementEvent.AdvancementEarnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && DEUS_EX_MACHINA.equals(event.getAdvancement().id())) {
            tryStart(player);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Сессии живут только в памяти — восстанавливаем их по сохранённому состоянию визита.
        LegatoEventData data = LegatoEventData.get(player.server);
        LegatoEventData.State state = data.getState(player.getUUID());
        // An in-memory session wins over saved state, so a login never adds a second session.
        if (SESSIONS.containsKey(player.getUUID())) {
            return;
        }
        switch (state) {
            // WAITING and DIALOGUE restart from step 0, so lines already said are repeated from
            // the beginning.
            case WAITING -> SESSIONS.put(player.getUUID(), new Session(0, false));
            case DIALOGUE -> SESSIONS.put(player.getUUID(), new Session(0, false));
            // With the reward given, the session jumps from SPAWN to the last line, so the
            // fragment is never handed out twice. NOT_STARTED, COMPLETED and any other state get
            // no session.
            case REWARD_GIVEN -> SESSIONS.put(player.getUUID(), new Session(0, true));
            default -> { }
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Saved state is kept, so the next login rebuilds the session from it.
            endSession(player.getUUID(), player.server);
        }
    }

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // The map is static and lives as long as the JVM, so sessions from an earlier server must
        // not carry over.
        SESSIONS.clear();
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        SESSIONS.clear();
    }

    // ---- цепочка реплик ----

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (SESSIONS.isEmpty()) {
            return;
        }
        MinecraftServer server = event.getServer();
        Iterator<Map.Entry<UUID, Session>> it = SESSIONS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Session> entry = it.next();
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            Session session = entry.getValue();
            // The player is not on the player list: drop the session and its Lato. Saved state
            // stays for onLogin.
            if (player == null) {
                removeLegato(server, session);
                it.remove();
                continue;
            }
            // Пока игрок мёртв — сессия стоит на паузе, но НЕ закрывается.
            if (!player.isAlive()) {
                continue;
            }
            if (tick(server, player, session)) {
                it.remove();
            }
        }
    }

    /** Один тик сессии. Возвращает true, когда цепочка дошла до конца. */
    private static boolean tick(MinecraftServer server, ServerPlayer player, Session session) {
        // Если Лато пропал, оказался в другом мире или игрок отбежал слишком далеко — появляется заново рядом.
        LegatoEntity legato = findLegato(server, session);
        // There is nothing to keep in place until SPAWN has stored a UUID.
        if (session.legato != null) {
            if (legato == null || legato.level() != player.level()
                    || legato.distanceTo(player) > MAX_DISTANCE) {
                removeLegato(server, session);
                // The replacement also shows appearance effects. If placing fails, session.legato
                // stays null and relocation stops.
                legato = placeLegato(player, session, true);
            }
            if (legato != null) {
                // The Lato is turned to the player every tick, not only when placed.
                faceTowards(legato, player);
            }
        }

        // Pre-decrement: a timer of 100 runs the step on the 100th tick.
        if (--session.timer > 0) {
            return false;
        }

        Step step = STEPS.get(session.step);
        LegatoEventData data = LegatoEventData.get(server);
        switch (step.type()) {
            // The saved reward flag decides whether the visit is marked DIALOGUE or REWARD_GIVEN.
            case SPAWN     -> { data.setState(player.getUUID(), data.isRewardGiven(player.getUUID()) ? LegatoEventData.State.REWARD_GIVEN : LegatoEventData.State.DIALOGUE); placeLegato(player, session, true); }
            case LINE      -> say(player, step.line());
            // State is saved right after the fragment, so a relog from here on skips straight to
            // the final line.
            case REWARD   -> { giveReward(player); data.setState(player.getUUID(), LegatoEventData.State.REWARD_GIVEN); }
            // Effects need the live entity, so they run before it is discarded. COMPLETED keeps
            // tryStart and onLogin from starting the visit again. Returning here skips the step
            // advance.
            case EXIT     -> { exitEffects(player, findLegato(server, session)); removeLegato(server, session); data.setState(player.getUUID(), LegatoEventData.State.COMPLETED); return true; }
        }
        // Only SPAWN can skip. A restored session goes from step 0 to FINAL_LINE_STEP (8) instead
        // of 1.
        session.step = step.type() == StepType.SPAWN && session.skipToFinal
                ? FINAL_LINE_STEP : session.step + 1;
        // The executed step's delayAfter becomes the countdown to the next one.
        session.timer = step.delayAfter();
        return false;
    }

    /** Отправляет игроку реплику Лато. Короткий «щелчок» ноты. */
    private static void say(ServerPlayer player, int line) {
        Component speaker = Component.translatable("message.daldatia.legato.speaker")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD);
        // Index 0..6 becomes key suffix line1..line7.
        Component text = Component.translatable("message.daldatia.legato.line" + (line + 1))
                .withStyle(ChatFormatting.WHITE);
        player.sendSystemMessage(Component.empty().append(speaker).append(Component.literal(" ")).append(text));
        // Pitch cycles 1.2, 1.3, 1.4 by line; line 4 gives 1.3.
        player.playNotifySound(SoundEvents.NOTE_BLOCK_BIT.value(), SoundSource.NEUTRAL, 0.6F, 1.2F + 0.1F * (line % 3));
    }

    /** Вручает игроку левый фрагмент руны. */
    private static void giveReward(ServerPlayer player) {
        ItemStack fragment = new ItemStack(ModItems.LEFT_RUNE_FRAGMENT.get());
        // Если инвентарь полон, фрагмент выпадает к ногам игрока.
        if (!player.getInventory().add(fragment)) {
            player.drop(fragment, false);
        }
        player.playNotifySound(net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 1.0F, 1.4F);
        player.sendSystemMessage(Component.translatable("message.daldatia.legato.reward")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }

    /** Эффекты при появлении Лато. */
    private static void appearEffects(ServerPlayer player, LegatoEntity legato) {
        ServerLevel level = (ServerLevel) legato.level();
        // Вспышка + электрические искры + сполохи END_ROD на месте появления.
        level.sendParticles(player, ParticleTypes.FLASH, true, legato.getX(), legato.getY() + 1, legato.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
        level.sendParticles(player, ParticleTypes.ELECTRIC_SPARK, true, legato.getX(), legato.getY() + 1, legato.getZ(), 40, 0.4, 0.8, 0.4, 0.2);
        level.sendParticles(player, ParticleTypes.END_ROD, true, legato.getX(), legato.getY() + 1, legato.getZ(), 24, 0.3, 0.9, 0.3, 0.05);
        level.playSound(null, legato.blockPosition(), net.minecraft.sounds.SoundEvents.BEACON_ACTIVATE, SoundSource.NEUTRAL, 0.8F, 1.6F);
    }

    /** Искры и вспышка при исчезновении Лато. */
    private static void exitEffects(ServerPlayer player, LegatoEntity legato) {
        // Nothing is shown when the Lato is already gone.
        if (legato == null) {
            return;
        }
        ServerLevel level = (ServerLevel) legato.level();
        // Тот же ELECTRIC_SPARK, что при появлении — для симметрии.
        level.sendParticles(player, ParticleTypes.ELECTRIC_SPARK, true, legato.getX(), legato.getY() + 1, legato.getZ(), 50, 0.4, 0.9, 0.4, 0.25);
        level.sendParticles(player, ParticleTypes.END_ROD, true, legato.getX(), legato.getY() + 1, legato.getZ(), 30, 0.3, 1.0, 0.3, 0.1);
        level.sendParticles(player, ParticleTypes.FLASH, true, legato.getX(), legato.getY() + 1, legato.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
        level.playSound(null, legato.blockPosition(), net.minecraft.sounds.SoundEvents.ENDERMAN_TELEPORT, SoundSource.NEUTRAL, 0.9F, 1.5F);
        level.playSound(null, legato.blockPosition(), net.minecraft.sounds.SoundEvents.BEACON_DEACTIVATE, SoundSource.NEUTRAL, 0.8F, 1.7F);
    }

    // ---- живой Лато ----

    /** Ищет по всем мирам сервера живого Лато этой сессии. */
    private static LegatoEntity findLegato(MinecraftServer server, Session session) {
        if (session.legato == null) {
            return null;
        }
        // All levels are searched because the Lato may be in another dimension than the player.
        for (ServerLevel level : server.getAllLevels()) {
            Entity entity = level.getEntity(session.legato);
            // Only a living entity counts; a dead one is treated as missing.
            if (entity instanceof LegatoEntity legato && legato.isAlive()) {
                return legato;
            }
        }
        return null;
    }

    /** Убирает Лато сессии с экрана (если он вообще есть), сбрасывая ссылку. */
    private static void removeLegato(MinecraftServer server, Session session) {
        LegatoEntity legato = findLegato(server, session);
        // The reference is cleared even when no entity is found.
        session.legato = null;
        if (legato != null) {
            legato.discard();
        }
    }

    /** Завершает сессию игрока и убирает его Лато с экрана. */
    private static void endSession(UUID id, MinecraftServer server) {
        Session session = SESSIONS.remove(id);
        if (session != null) {
            removeLegato(server, session);
        }
    }

    /**
     * Создаёт Лато рядом с игроком: перебирает дистанции и углы от направления
     * взгляда; если места нет — ставит прямо на позицию игрока.
     */
    private static LegatoEntity placeLegato(ServerPlayer player, Session session, boolean effects) {
        if (!(player.level() instanceof ServerLevel level)) {
            return null;
        }
        LegatoEntity legato = ModEntities.LEGATO.get().create(level);
        if (legato == null) {
            return null;
        }
        // Ищем место перебором: дистанция от игрока + смещение по углу + высота ОТНОСИТЕЛЬНО НОГ.
        double[] distances = {SPAWN_DISTANCE, 4.0, 2.0, 5.0};
        float[] angles = {0.0F, 35.0F, -35.0F, 70.0F, -70.0F, 110.0F, -110.0F, 180.0F};
        double px = player.getX();
        double pz = player.getZ();
        boolean placed = false;
        for (double distance : distances) {
            for (float angle : angles) {
                // угол отсчитывается от направления взгляда игрока
                float yaw = (player.getYRot() + angle) * Mth.DEG_TO_RAD;
                // Yaw 0 gives (px, pz + distance), that is, distance blocks toward +Z.
                double x = px - Mth.sin(yaw) * distance;
                double z = pz + Mth.cos(yaw) * distance;
                double y = findStandY(level, x, player.getY(), z, legato);
                if (!Double.isNaN(y)) {
                    legato.moveTo(x, y, z);
                    placed = true;
                    break;
                }
            }
            if (placed) {
                break;
            }
        }
        if (!placed) {
            // The fallback is the player's own position, with no check for room.
            legato.moveTo(px, player.getY(), pz);
        }
        faceTowards(legato, player);
        // The spawn is finalized with MobSpawnType.EVENT before the entity enters the level.
        legato.finalizeSpawn(level, level.getCurrentDifficultyAt(legato.blockPosition()), MobSpawnType.EVENT, null);
        level.addFreshEntity(legato);
        // The UUID is stored so findLegato can find this entity on later ticks.
        session.legato = legato.getUUID();
        if (effects) {
            appearEffects(player, legato);
        }
        return legato;
    }

    /**
     * Возвращает «уровень стояния» (pos.y сущности — у её НОГ) или NaN,
     * если здесь не встать. Перебирает высоты возле уровня ног: под
     * ногами прочный блок, хитбокс свободен, жидкости нет.
     */
    private static double findStandY(ServerLevel level, double x, double baseY, double z, LegatoEntity legato) {
        // Feet level is tried first, then 1 and 2 blocks up and down in turn.
        int[] offsets = {0, 1, -1, 2, -2};
        for (int dy : offsets) {
            // Candidates are whole block heights: a baseY of 64.5 tries 64, 65, 63, 66, 62.
            double y = Math.floor(baseY) + dy;
            // блок под ногами
            BlockPos below = BlockPos.containing(x, y - 1.0, z);
            // The block below needs a top face that can carry the Lato.
            if (!level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)) {
                continue;
            }
            // хитбокс на этой высоте, начиная от НОГ — проверяем коллизию и жидкость
            AABB box = legato.getDimensions(legato.getPose()).makeBoundingBox(x, y, z);
            // noCollision ignores the Lato itself; any liquid in the box rejects the spot.
            if (!level.noCollision(legato, box) || level.containsAnyLiquid(box)) {
                continue;
            }
            return y;
        }
        return Double.NaN;
    }

    /** Поворачивает Лато лицом к игроку: тело, голову и взгляд. */
    private static void faceTowards(LegatoEntity legato, ServerPlayer player) {
        double dx = player.getX() - legato.getX();
        double dz = player.getZ() - legato.getZ();
        double dy = player.getEyeY() - legato.getEyeY();
        // atan2 measures from +X, and subtracting 90 converts to Minecraft yaw. A player straight
        // along +Z gives atan2 = 90 and yaw 0.
        float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
        // Negative pitch looks up, so a player whose eyes are higher gives a negative value.
        float pitch = (float) -(Mth.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * Mth.RAD_TO_DEG);
        // Yaw, head and body rotation are separate fields. All three are set so they agree.
        legato.setYRot(yaw);
        legato.setYHeadRot(yaw);
        legato.setYBodyRot(yaw);
        legato.setXRot(pitch);
    }
}
