/*
 * A heart entity that does no physics and has no gravity. On the server it drifts vertically
 * toward a synced target Y, and it syncs an open/closing visual state along with the tick at which
 * that state began. setVulnerable installs a damage listener, which raises the synced vulnerable
 * flag and the glow. Hits are accepted only while that listener is present, and their amounts are
 * passed straight to it. The entity is never saved and stores no data of its own.
 */
package com.daldatia.entity.milkywhale;

import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Yalnızca dikey eksende hedef yüksekliğe doğru süzülen, kaydedilmeyen kalp
 * varlığı. Hasar yalnızca bir dinleyici atanmışken (savunmasız pencerede) alınır
 * ve dinleyiciye iletilir.
 */
public class StarSeaHeartEntity extends Entity {
    /**
     * Synced so both sides see the target; only the server's tick moves toward it.
     */
    private static final EntityDataAccessor<Float> DATA_TARGET_Y =
            SynchedEntityData.defineId(StarSeaHeartEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Synced so isPickable and isAttackable give the same answer on the client as on the server.
     */
    private static final EntityDataAccessor<Boolean> DATA_VULNERABLE =
            SynchedEntityData.defineId(StarSeaHeartEntity.class, EntityDataSerializers.BOOLEAN);
    /** Görsel durum: STATE_CLOSED, STATE_OPEN veya STATE_CLOSING. */
    private static final EntityDataAccessor<Integer> DATA_OPEN_STATE =
            SynchedEntityData.defineId(StarSeaHeartEntity.class, EntityDataSerializers.INT);
    public static final int STATE_CLOSED = 0, STATE_OPEN = 1, STATE_CLOSING = 2;

    /** DATA_OPEN_STATE her değiştiğinde o anki tickCount. */
    private int stateStartTick;

    /**
     * Null means the vulnerable window is closed; otherwise it receives each positive hit amount.
     */
    private Consumer<Float> damageListener;

    public StarSeaHeartEntity(EntityType<? extends StarSeaHeartEntity> type, Level level) {
        super(type, level);
        // With no physics or gravity, the only movement comes from the explicit setPos in tick.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_TARGET_Y, 0.0F);
        builder.define(DATA_VULNERABLE, false);
        builder.define(DATA_OPEN_STATE, STATE_CLOSED);
    }

    /** Açarken STATE_OPEN'a geçer; açıkken kapatılırsa STATE_CLOSING'e geçer. */
    public void setOpen(boolean open) {
        // Transitions: closed→open and closing→open; open→closing only when closing. Repeated
        // calls with the same request change nothing, so the state age is not restarted.
        int cur = entityData.get(DATA_OPEN_STATE);
        if (open && cur != STATE_OPEN) entityData.set(DATA_OPEN_STATE, STATE_OPEN);
        else if (!open && cur == STATE_OPEN) entityData.set(DATA_OPEN_STATE, STATE_CLOSING);
    }
    /** Senkronlanan görsel durum. */
    public int getVisualState() { return entityData.get(DATA_OPEN_STATE); }
    /** Son durum değişiminden beri geçen tick + ara kare. */
    public float getStateAge(float pt) {
        // Example: the state changed at tick 100, and now tickCount is 103 with partial tick 0.5,
        // giving 3.5. The clamp at zero keeps the age from going negative.
        return Math.max(0f, (this.tickCount - stateStartTick) + pt);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // This runs on the server when the value is set and on the client when the update arrives,
        // so each side stamps its own tickCount.
        if (DATA_OPEN_STATE.equals(key)) {
            stateStartTick = this.tickCount;
        }
    }

    public void setTargetY(double y) { entityData.set(DATA_TARGET_Y, (float) y); }
    public double getTargetY() { return entityData.get(DATA_TARGET_Y); }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        // Hedefe uzaklıkla artan (en fazla 0.63) adımla yaklaşır, hedefi aşmaz.
        double target = getTargetY();
        double dy = target - getY();
        if (Math.abs(dy) > 0.01) {
            // Examples: dy = 5 gives a step of 0.08 + 0.30 = 0.38; dy = 20 or more gives the cap
            // of 0.63; dy = 0.05 moves exactly 0.05 and lands on the target. Gaps of 0.01 or less
            // are left alone.
            double step = Math.min(Math.abs(dy), 0.08 + Math.min(0.55, Math.abs(dy) * 0.06));
            this.setPos(getX(), getY() + Math.signum(dy) * step, getZ());
        }
    }

    public boolean isVulnerable() { return entityData.get(DATA_VULNERABLE); }

    /**
     * Passing a listener opens the window and turns the glow on; passing null closes it and turns
     * the glow off.
     */
    public void setVulnerable(Consumer<Float> listener) {
        this.damageListener = listener;
        entityData.set(DATA_VULNERABLE, listener != null);
        this.setGlowingTag(listener != null);
    }

    /**
     * Hit detection is tied to the vulnerable flag, so the heart cannot be targeted outside the
     * window.
     */
    @Override public boolean isPickable() { return isVulnerable(); }
    public boolean isAttackable() { return isVulnerable(); }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Clients, closed windows and missing listeners all reject the hit, so damage is only
        // counted once, on the server.
        if (level().isClientSide || !isVulnerable() || damageListener == null) return false;
        // Sıfır hasarlı vuruşlar sayılmaz.
        if (amount <= 0f) return false;
        damageListener.accept(amount);
        return true;
    }

    /**
     * This always returns true; damage still arrives through the overridden hurt above, which does
     * not consult it.
     */
    @Override public boolean isInvulnerable() { return true; }
    /**
     * Never written to disk, so the heart does not persist across reloads.
     */
    @Override public boolean shouldBeSaved() { return false; }
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
