/*
 * Draws a mirror illusion by borrowing a real entity of the copied kind as a dummy. dummyFor
 * creates or reuses one dummy per kind, and render copies the illusion's position and yaw onto it.
 * applyPose feeds the dummy the illusion's animation id and time, and the dummy's own renderer
 * then draws it through TintedBuffer, which recolours every vertex and forces full lightmap
 * brightness. Dummies and failures are kept per kind for the renderer's lifetime, so a kind that
 * once threw or could not be built is skipped on every later frame, and only the base entity
 * rendering runs for it.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.BlancheEntity;
import com.daldatia.entity.CoronaEntity;
import com.daldatia.entity.FotifoEntity;
import com.daldatia.entity.IvelEntity;
import com.daldatia.entity.JoyfulReaperEntity;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.animation.DecayAnim;
import com.daldatia.entity.blanche.BlancheAnim;
import com.daldatia.entity.boss.luna.LunaAnim;
import com.daldatia.entity.boss.luna.LunaEntity;
import com.daldatia.entity.boss.mechanical.MechanicalBossEntity;
import com.daldatia.entity.corona.CoronaAnim;
import com.daldatia.entity.fotifo.FotifoAnim;
import com.daldatia.entity.guardcaptain.GuardCaptainAnim;
import com.daldatia.entity.guardcaptain.GuardCaptainEntity;
import com.daldatia.entity.ivel.IvelAnim;
import com.daldatia.entity.lionheart.LionheartAnim;
import com.daldatia.entity.lionheart.LionheartEntity;
import com.daldatia.entity.mirror.MirrorIllusionEntity;
import com.daldatia.entity.mirror.MirrorIllusionKind;
import com.daldatia.entity.qilin.QilinAnim;
import com.daldatia.entity.qilin.QilinEntity;
import com.daldatia.entity.reaper.ReaperAnim;
import com.daldatia.registry.ModEntities;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Renders a mirror illusion as a dummy of the copied boss, posed in its animation and
 * tinted blue. A kind whose dummy fails to be created or rendered is remembered and
 * not tried again.
 */
public class MirrorIllusionRenderer extends EntityRenderer<MirrorIllusionEntity> {

    /**
     * Returned by getTextureLocation; the illusion's visible look comes from the dummy's renderer,
     * not from this texture.
     */
    private static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/mirror_cocoon.png");
    /**
     * Packed light value handed to the dummy's renderer, so the copy is lit the same whatever the
     * world light is at the illusion's position.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    private final EntityRendererProvider.Context context;
    /**
     * Holds one dummy per kind; the entry is replaced when the illusion is in a different level
     * than the cached dummy.
     */
    private final Map<MirrorIllusionKind, Entity> dummies = new EnumMap<>(MirrorIllusionKind.class);
    /**
     * A kind present here never gets a dummy again; the stored value is always true, so only
     * presence matters.
     */
    private final Map<MirrorIllusionKind, Boolean> failed = new EnumMap<>(MirrorIllusionKind.class);

    public MirrorIllusionRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.context = context;
        // No ground shadow is drawn under the illusion.
        this.shadowRadius = 0.0F;
    }

    /**
     * Maps an illusion kind to the registered entity type used as its dummy; any kind not listed
     * gets null, which dummyFor records as a failure.
     */
    private static EntityType<?> typeOf(MirrorIllusionKind kind) {
        return switch (kind) {
            case GUARD_CAPTAIN -> ModEntities.GUARD_CAPTAIN.get();
            case BLANCHE -> ModEntities.BLANCHE.get();
            case CORONA -> ModEntities.CORONA.get();
            case REAPER -> ModEntities.JOYFUL_REAPER.get();
            case LIONHEART -> ModEntities.LIONHEART.get();
            case BLASTRAY -> ModEntities.BLASTRAY.get();
            case DASHBLAZE -> ModEntities.DASHBLAZE.get();
            case ANNIHILATOR -> ModEntities.ANNIHILATOR.get();
            case WITHER_ZERO -> ModEntities.WITHER_ZERO.get();
            case LUNA -> ModEntities.LUNA.get();
            case DECAY -> ModEntities.THE_DECAY.get();
            case FOTIFO -> ModEntities.FOTIFO.get();
            case QILIN -> ModEntities.QILIN.get();
            case IVEL -> ModEntities.IVEL.get();
            default -> null;
        };
    }

    /**
     * Returns the cached dummy only when it belongs to the given level. A dummy from another
     * level, for example after a dimension change, is replaced by a fresh one created in the
     * current level, which overwrites the cache entry.
     */
    private Entity dummyFor(MirrorIllusionKind kind, Level level) {
        if (failed.containsKey(kind)) return null;
        Entity dummy = dummies.get(kind);
        if (dummy != null && dummy.level() == level) return dummy;
        // A missing type, a null result from create, and any throwable from the registry lookup or
        // construction all mark the kind failed, so creation is attempted at most once per failing
        // kind.
        try {
            EntityType<?> type = typeOf(kind);
            if (type == null) {
                failed.put(kind, true);
                return null;
            }
            dummy = type.create(level);
            if (dummy == null) {
                failed.put(kind, true);
                return null;
            }
            dummies.put(kind, dummy);
            return dummy;
        } catch (Throwable t) {
            DaldaTiaMod.LOGGER.warn("Mirror illusion look for {} could not be created: {}", kind, t.toString());
            failed.put(kind, true);
            return null;
        }
    }

    /**
     * Picks the animation id and time for the dummy. A negative id means no animation is playing,
     * so each boss gets its own idle animation's ordinal and the time is the illusion's age:
     * tickCount 40 with partialTick 0.5 gives 40.5. Otherwise the id is passed through unchanged
     * and the time comes from getAnimTime.
     */
    private void applyPose(Entity dummy, MirrorIllusionEntity illusion, float partialTick) {
        int id = illusion.getAnimId();
        float idleTime = illusion.tickCount + partialTick;
        float time = id < 0 ? idleTime : illusion.getAnimTime(partialTick);
        if (dummy instanceof GuardCaptainEntity guard) {
            guard.setIllusionPose(id < 0 ? GuardCaptainAnim.IDLE.ordinal() : id, time);
        } else if (dummy instanceof BlancheEntity blanche) {
            blanche.setIllusionPose(id < 0 ? BlancheAnim.IDLE.ordinal() : id, time);
        } else if (dummy instanceof CoronaEntity corona) {
            corona.setIllusionPose(id < 0 ? CoronaAnim.IDLE_COMBAT.ordinal() : id, time);
        } else if (dummy instanceof JoyfulReaperEntity reaper) {
            reaper.setIllusionPose(id < 0 ? ReaperAnim.IDLE.ordinal() : id, time);
        } else if (dummy instanceof LunaEntity luna) {
            luna.setIllusionPose(id < 0 ? LunaAnim.IDLE.ordinal() : id, time);
        } else if (dummy instanceof DaldaTiaEntity decay) {
            decay.setIllusionPose(id < 0 ? DecayAnim.IDLE.ordinal() : id, time);
        } else if (dummy instanceof FotifoEntity fotifo) {
            fotifo.setIllusionPose(id < 0 ? FotifoAnim.IDLE_PHASE2.ordinal() : id, time);
        } else if (dummy instanceof QilinEntity qilin) {
            qilin.setIllusionPose(id < 0 ? QilinAnim.IDLE.ordinal() : id, time);
        } else if (dummy instanceof IvelEntity ivel) {
            ivel.setIllusionPose(id < 0 ? IvelAnim.IDLE.ordinal() : id, time);
        } else if (dummy instanceof LionheartEntity lion) {
            // Lionheart takes only the animation ordinal, so the computed time is not passed to
            // it.
            lion.setIllusionAnim(id < 0 ? LionheartAnim.IDLE.ordinal() : id);
        } else if (dummy instanceof MechanicalBossEntity mech) {
            // The mechanical boss receives the raw id, including a negative one, with no idle
            // substitution and no time.
            mech.setCurrentAttackIndex(id);
        }
    }

    @Override
    public void render(MirrorIllusionEntity illusion, float entityYaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        MirrorIllusionKind kind = illusion.getKind();
        // A null dummy, from a failed or uncreatable kind, skips straight to the base render
        // below.
        Entity dummy = dummyFor(kind, illusion.level());
        if (dummy != null) {
            try {
                float yaw = illusion.getYRot();
                dummy.setPos(illusion.getX(), illusion.getY(), illusion.getZ());
                // Setting both previous-position fields to the current position makes
                // interpolation at any partialTick land on the illusion's exact spot, instead of
                // sliding from wherever the dummy was last frame.
                dummy.xo = dummy.xOld = illusion.getX();
                dummy.yo = dummy.yOld = illusion.getY();
                dummy.zo = dummy.zOld = illusion.getZ();
                dummy.setYRot(yaw);
                // Matching the old yaw to the new one keeps the dummy's renderer from
                // interpolating a spin between frames; pitch is flattened the same way.
                dummy.yRotO = yaw;
                dummy.setXRot(0.0F);
                dummy.xRotO = 0.0F;
                // Copying the age keeps any age-driven animation in the dummy's model in step with
                // the illusion.
                dummy.tickCount = illusion.tickCount;
                applyPose(dummy, illusion, partialTick);
                // Living renderers orient by body and head rotation rather than by entity yaw
                // alone, so all four fields are pinned to the illusion's yaw, with each old value
                // equal to the new one.
                if (dummy instanceof LivingEntity living) {
                    living.yBodyRot = yaw;
                    living.yBodyRotO = yaw;
                    living.yHeadRot = yaw;
                    living.yHeadRotO = yaw;
                }
                // The raw type lets the renderer from the dispatcher accept the dummy whatever its
                // entity class.
                EntityRenderer renderer = Minecraft.getInstance().getEntityRenderDispatcher()
                        .getRenderer(dummy);
                // Wrapping the buffers sends every vertex the dummy's renderer emits through
                // TintedConsumer.
                renderer.render(dummy, yaw, partialTick, pose, new TintedBuffer(buffers), FULL_BRIGHT);
            } catch (Throwable t) {
                DaldaTiaMod.LOGGER.warn("Mirror illusion look for {} failed to render: {}", kind, t.toString());
                // A render failure disables this kind permanently, so the exception is logged once
                // instead of every frame.
                failed.put(kind, true);
            }
        }
        // The base render runs whether or not the dummy was drawn.
        super.render(illusion, entityYaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(MirrorIllusionEntity entity) {
        return TEXTURE;
    }

    /** Pulls warm boss pixels into the Mirror's blue copying-tint. */
    private record TintedBuffer(MultiBufferSource delegate) implements MultiBufferSource {
        @Override
        public VertexConsumer getBuffer(RenderType type) {
            // Every buffer the dummy's renderer requests is wrapped, so the tint applies across
            // all the render types it uses.
            return new TintedConsumer(delegate.getBuffer(type));
        }
    }

    /**
     * Forwards vertex data unchanged except for colour and lightmap coordinates. Each setter
     * returns this wrapper rather than the inner consumer, so chained calls stay tinted.
     */
    private record TintedConsumer(VertexConsumer inner) implements VertexConsumer {
        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            inner.addVertex(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            // Scales red by 190/255 and green by 215/255 with integer division, while blue stays
            // as given. A white vertex (255, 255, 255) becomes (190, 215, 255), and a red of 100
            // becomes 19000 / 255 = 74.
            inner.setColor(r * 190 / 255, g * 215 / 255, Math.min(255, b * 255 / 255), a);
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            inner.setUv(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            inner.setUv1(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            // The lightmap coordinates the caller gives are replaced by 240, 240, so the copy is
            // drawn at full brightness even when a renderer sets its own light.
            inner.setUv2(240, 240);
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            inner.setNormal(x, y, z);
            return this;
        }
    }
}
