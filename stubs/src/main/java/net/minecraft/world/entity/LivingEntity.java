// Stand-in for the host's net.minecraft.world.entity.LivingEntity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;

public abstract class LivingEntity extends Entity {
    protected static final EntityDataAccessor<Float> DATA_HEALTH_ID =
            SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);

    private final Map<Holder<Attribute>, AttributeInstance> attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public int hurtTime;
    public int hurtDuration;
    public int deathTime;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public boolean swinging;
    public InteractionHand swingingArm;
    public int swingTime;
    protected boolean dead;
    protected float lastHurt;
    protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;
    private DamageSource lastDamageSource;
    private long lastDamageStamp;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private float absorptionAmount;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemTicks;
    protected int useItemRemaining;
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;
    private final Map<EquipmentSlot, ItemAttributeModifiers> appliedEquipment = new EnumMap<>(EquipmentSlot.class);

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        if (supplier == null) {
            supplier = (this instanceof Mob ? Mob.createMobAttributes() : createLivingAttributes()).build();
        }
        this.attributes = supplier.createInstances();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            equipment.put(slot, ItemStack.EMPTY);
        }
        this.setHealth(this.getMaxHealth());
        this.refreshDimensions();
        this.yRotO = this.getYRot();
        this.yHeadRot = this.getYRot();
    }

    /**
     * Nine attributes only; the game's set also includes MAX_ABSORPTION, SAFE_FALL_DISTANCE,
     * FALL_DAMAGE_MULTIPLIER and others.
     */
    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.STEP_HEIGHT)
                .add(Attributes.GRAVITY)
                .add(Attributes.SCALE)
                .add(Attributes.JUMP_STRENGTH);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1.0F);
    }

    // ---- attributes ----

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance inst = getAttribute(attribute);
        return inst != null ? inst.getValue() : attribute.value().getDefaultValue();
    }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        AttributeInstance inst = getAttribute(attribute);
        return inst != null ? inst.getBaseValue() : attribute.value().getDefaultValue();
    }

    public int getArmorValue() {
        return Mth.floor(getAttributeValue(Attributes.ARMOR));
    }

    public float getScale() {
        return attributes == null ? 1.0F : (float) getAttributeValue(Attributes.SCALE);
    }

    // ---- health ----

    public float getHealth() {
        return entityData.get(DATA_HEALTH_ID);
    }

    public void setHealth(float health) {
        entityData.set(DATA_HEALTH_ID, Mth.clamp(health, 0.0F, getMaxHealth()));
    }

    public final float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    /**
     * No LivingHealEvent is posted here; in NeoForge listeners can change or cancel the heal
     * amount.
     */
    public void heal(float amount) {
        float h = getHealth();
        if (h > 0.0F) {
            setHealth(h + amount);
        }
    }

    public float getAbsorptionAmount() {
        return absorptionAmount;
    }

    public void setAbsorptionAmount(float amount) {
        // Only floored at zero here; the game also caps absorption at the MAX_ABSORPTION
        // attribute.
        this.absorptionAmount = Math.max(0.0F, amount);
    }

    @Override
    public void kill() {
        hurt(damageSources().genericKill(), Float.MAX_VALUE);
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public boolean isPushable() {
        return isAlive() && !isSpectator();
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    // ---- rotation ----

    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    // ---- equipment and items ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.get(slot);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack == null ? ItemStack.EMPTY : stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    /** The attribute modifiers of what each slot holds are put on this entity; those of what left the slot come off. */
    public void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            ItemAttributeModifiers now = stack.isEmpty() ? ItemAttributeModifiers.EMPTY
                    : stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
            ItemAttributeModifiers before = appliedEquipment.getOrDefault(slot, ItemAttributeModifiers.EMPTY);
            if (now == before) {
                continue;
            }
            for (ItemAttributeModifiers.Entry e : before.modifiers()) {
                AttributeInstance inst = getAttribute(e.attribute());
                if (inst != null && e.slot().test(slot)) {
                    inst.removeModifier(e.modifier().id());
                }
            }
            for (ItemAttributeModifiers.Entry e : now.modifiers()) {
                AttributeInstance inst = getAttribute(e.attribute());
                if (inst != null && e.slot().test(slot)) {
                    inst.removeModifier(e.modifier().id());
                    inst.addTransientModifier(e.modifier());
                }
            }
            appliedEquipment.put(slot, now);
        }
    }

    public void swing(InteractionHand hand) {
        swing(hand, false);
    }

    /**
     * Restarts on every call and sends nothing; the game restarts only past half the swing and
     * broadcasts it from the server.
     */
    public void swing(InteractionHand hand, boolean updateSelf) {
        swinging = true;
        swingTime = 0;
        swingingArm = hand;
    }

    /** Starts holding the item in the hand in use, unless a LivingEntityUseItemEvent.Start listener cancels it. */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) {
            return;
        }
        // The duration a Start listener may set is not read back; NeoForge uses it as the use
        // time.
        if (NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(this, stack)).isCanceled()) {
            return;
        }
        useItem = stack;
        useItemTicks = 0;
        useItemRemaining = stack.getItem().getUseDuration(stack, this);
        usedItemHand = hand;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public int getTicksUsingItem() {
        return isUsingItem() ? useItemTicks : 0;
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemTicks = 0;
        useItemRemaining = 0;
    }

    /** Lets go of the item in use: the item's releaseUsing gets the ticks that were left, then the use stops. */
    public void releaseUsingItem() {
        // No Stop event is posted here; in NeoForge a cancelled Stop event skips releaseUsing.
        if (isUsingItem()) {
            ItemStack stack = useItem;
            stack.getItem().releaseUsing(stack, level(), this, useItemRemaining);
        }
        stopUsingItem();
    }

    /** One tick of holding the item in use; the use stops if the stack left the hand and completes when its time runs out. */
    private void updateUsingItem() {
        if (!isUsingItem()) {
            return;
        }
        // Identity check here; the game keeps the use going while the hand holds the same item,
        // via ItemStack.isSameItem, and posts a Tick event that can change the remaining time.
        if (getItemInHand(usedItemHand) != useItem) {
            stopUsingItem();
            return;
        }
        useItem.getItem().onUseTick(level(), this, useItem, useItemRemaining);
        if (!isUsingItem()) {
            return;
        }
        useItemTicks++;
        if (--useItemRemaining == 0) {
            completeUsingItem();
        }
    }

    /** The use ran its full time: food is eaten (its effects applied, one taken off the stack), then Finish is posted. */
    protected void completeUsingItem() {
        // Item.finishUsingItem is never called and the Finish result is not put in the hand; the
        // game does both, which for food also feeds players.
        ItemStack stack = useItem;
        ItemStack used = stack.copy();
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null && !level().isClientSide()) {
            for (FoodProperties.PossibleEffect effect : food.effects()) {
                if (random.nextFloat() < effect.probability()) {
                    addEffect(effect.effect());
                }
            }
            stack.shrink(1);
        }
        stopUsingItem();
        NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, used));
    }

    public boolean isBlocking() {
        return isUsingItem() && useItem.getItem().getUseAnimation(useItem) == UseAnim.BLOCK && useItemTicks >= 5;
    }

    public boolean isDamageSourceBlocked(DamageSource source) {
        Vec3 from = source.getSourcePosition();
        // Here only BYPASSES_INVULNERABILITY skips the shield; the game tests BYPASSES_SHIELD,
        // lets piercing arrows through and faces by the head rotation.
        if (!isBlocking() || from == null || source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return false;
        }
        Vec3 dir = from.subtract(position());
        Vec3 look = calculateViewVector(0.0F, getYRot());
        return dir.x * look.x + dir.z * look.z > 0.0;
    }

    public boolean isFallFlying() {
        return false;
    }

    // ---- effects ----

    public boolean canBeAffected(MobEffectInstance effect) {
        // Always true here; the game posts MobEffectEvent.Applicable so listeners can refuse the
        // effect, and some entities refuse some effects.
        return true;
    }

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    public boolean addEffect(MobEffectInstance effect, Entity source) {
        if (!canBeAffected(effect)) {
            return false;
        }
        MobEffect key = effect.getEffect().value();
        MobEffectInstance old = activeEffects.get(key);
        if (old == null) {
            activeEffects.put(key, effect);
            effect.onEffectStarted(this);
            key.addAttributeModifiers(this, effect.getAmplifier());
            return true;
        }
        if (old.update(effect)) {
            key.addAttributeModifiers(this, old.getAmplifier());
            return true;
        }
        return false;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect.value());
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect.value());
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        if (activeEffects.remove(effect.value()) == null) {
            return false;
        }
        effect.value().removeAttributeModifiers(this);
        return true;
    }

    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        for (MobEffect effect : List.copyOf(activeEffects.keySet())) {
            activeEffects.remove(effect);
            effect.removeAttributeModifiers(this);
        }
        return any;
    }

    protected void tickEffects() {
        for (MobEffectInstance inst : List.copyOf(activeEffects.values())) {
            MobEffect effect = inst.getEffect().value();
            if (activeEffects.get(effect) == inst && !inst.tick(this) && activeEffects.get(effect) == inst) {
                activeEffects.remove(effect);
                effect.removeAttributeModifiers(this);
            }
        }
    }

    // ---- combat ----

    public DamageSource getLastDamageSource() {
        if (level().getGameTime() - lastDamageStamp > 40L) {
            lastDamageSource = null;
        }
        return lastDamageSource;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(LivingEntity entity) {
        lastHurtByMob = entity;
        lastHurtByMobTimestamp = tickCount;
    }

    public LivingEntity getLastHurtMob() {
        return lastHurtMob;
    }

    public int getLastHurtMobTimestamp() {
        return lastHurtMobTimestamp;
    }

    public void setLastHurtMob(Entity entity) {
        if (entity instanceof LivingEntity living) {
            lastHurtMob = living;
        }
        lastHurtMobTimestamp = tickCount;
    }

    public LivingEntity getKillCredit() {
        if (lastHurtByPlayer != null) {
            return lastHurtByPlayer;
        }
        return lastHurtByMob;
    }

    public boolean canAttack(LivingEntity target) {
        return !(target instanceof Player p && p.getAbilities().invulnerable) && target.isAlive() && !target.isSpectator();
    }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) {
            return false;
        }
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        if (to.distanceTo(from) > 128.0) {
            return false;
        }
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType()
                == HitResult.Type.MISS;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) {
            return false;
        }
        if (isFireDamage(source) && hasEffect(MobEffects.FIRE_RESISTANCE)) {
            return false;
        }
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) {
            return false;
        }
        amount = incoming.getAmount();
        if (amount <= 0.0F) {
            return false;
        }
        LivingShieldBlockEvent shield = NeoForge.EVENT_BUS.post(
                new LivingShieldBlockEvent(this, source, isDamageSourceBlocked(source)));
        if (shield.getBlocked() && !shield.isCanceled()) {
            return false;
        }
        boolean fullHit = true;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            fullHit = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        lastDamageSource = source;
        lastDamageStamp = level().getGameTime();
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living) {
            setLastHurtByMob(living);
            living.setLastHurtMob(this);
        }
        if (attacker instanceof Player player) {
            lastHurtByPlayer = player;
            lastHurtByPlayerTime = 100;
        }
        if (fullHit) {
            markHurt();
            Entity direct = source.getDirectEntity();
            if (direct != null) {
                double dx = direct.getX() - getX();
                double dz = direct.getZ() - getZ();
                while (dx * dx + dz * dz < 1.0E-4) {
                    dx = (random.nextDouble() - random.nextDouble()) * 0.01;
                    dz = (random.nextDouble() - random.nextDouble()) * 0.01;
                }
                knockback(0.4, dx, dz);
            }
        }
        // No totem check here; the game runs checkTotemDeathProtection before die and skips the
        // death when it saves the entity.
        if (isDeadOrDying()) {
            SoundEvent death = getDeathSound();
            if (death != null) {
                playSound(death, getSoundVolume(), getVoicePitch());
            }
            die(source);
        } else if (fullHit) {
            SoundEvent hurt = getHurtSound(source);
            if (hurt != null) {
                playSound(hurt, getSoundVolume(), getVoicePitch());
            }
        }
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) {
            return;
        }
        amount = getDamageAfterArmorAbsorb(source, amount);
        amount = getDamageAfterMagicAbsorb(source, amount);
        float afterAbsorb = Math.max(amount - getAbsorptionAmount(), 0.0F);
        setAbsorptionAmount(getAbsorptionAmount() - (amount - afterAbsorb));
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, afterAbsorb));
        float damage = pre.getNewDamage();
        if (damage <= 0.0F) {
            return;
        }
        setHealth(getHealth() - damage);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, damage));
    }

    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        if (source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            return amount;
        }
        // Armor items are not worn down here; the game calls hurtArmor first, and its CombatRules
        // step can be changed by enchantments.
        float armor = (float) getArmorValue();
        float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float f = 2.0F + toughness / 4.0F;
        float reduced = Mth.clamp(armor - amount / f, armor * 0.2F, 20.0F);
        return amount * (1.0F - reduced / 25.0F);
    }

    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        // Protection enchantments are not counted here; the game reduces damage by them after
        // Resistance.
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (resistance != null && !source.is(DamageTypeTags.BYPASSES_RESISTANCE)) {
            amount = Math.max(amount * (1.0F - (resistance.getAmplifier() + 1) * 0.2F), 0.0F);
        }
        return amount;
    }

    /** Posts LivingKnockBackEvent first; a cancelled one leaves the motion as it was. */
    public void knockback(double strength, double x, double z) {
        LivingKnockBackEvent event = NeoForge.EVENT_BUS.post(new LivingKnockBackEvent(this, strength, x, z));
        if (event.isCanceled()) {
            return;
        }
        strength = event.getStrength() * (1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        if (strength <= 0.0) {
            return;
        }
        hasImpulse = true;
        Vec3 m = getDeltaMovement();
        Vec3 dir = new Vec3(event.getRatioX(), 0.0, event.getRatioZ()).normalize().scale(strength);
        setDeltaMovement(m.x / 2.0 - dir.x, onGround() ? Math.min(0.4, m.y / 2.0 + strength) : m.y, m.z / 2.0 - dir.z);
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) {
            return;
        }
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            return;
        }
        // No kill score and no killedEntity call on the killer here; the game does both.
        dead = true;
        Entity killer = source.getEntity();
        if (killer != null) {
            if (killer instanceof LivingEntity living && lastHurtByMob == null) {
                setLastHurtByMob(living);
            }
        }
        if (level() instanceof ServerLevel server) {
            captureDrops = new ArrayList<>();
            dropAllDeathLoot(server, source);
            List<ItemEntity> drops = captureDrops;
            captureDrops = null;
            if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, drops)).isCanceled()) {
                for (ItemEntity item : drops) {
                    server.addFreshEntity(item);
                }
            }
        }
        setPose(Pose.DYING);
    }

    protected boolean shouldDropLoot() {
        return true;
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // No doMobLoot gamerule check and no equipment drop here; the game checks the rule and
        // also drops equipment.
        if (shouldDropLoot()) {
            // The type's loot table, data/<namespace>/loot_table/entities/<path>.json, when one exists.
            net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(getType());
            if (id != null && level.getServer() != null) {
                net.minecraft.world.level.storage.loot.LootTable table = level.getServer().reloadableRegistries().getLootTable(
                        net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE,
                                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "entities/" + id.getPath())));
                // The EMPTY context carries no entity, origin, damage source or killer; the game
                // rolls with the ENTITY set, so conditions and functions needing those can apply
                // there.
                for (ItemStack stack : table.getRandomItems(new net.minecraft.world.level.storage.loot.LootParams.Builder(level)
                        .create(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.EMPTY))) {
                    spawnAtLocation(stack);
                }
            }
            dropCustomDeathLoot(level, source, lastHurtByPlayerTime > 0);
        }
        dropExperience(source.getEntity());
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
    }

    protected void dropExperience(Entity attacker) {
        if (level() instanceof ServerLevel server && lastHurtByPlayerTime > 0) {
            LivingExperienceDropEvent event = NeoForge.EVENT_BUS.post(
                    new LivingExperienceDropEvent(this, getExperienceReward(server, attacker)));
            if (!event.isCanceled() && event.getDroppedExperience() > 0) {
                ExperienceOrb.award(server, position(), event.getDroppedExperience());
            }
        }
    }

    public int getExperienceReward(ServerLevel level, Entity attacker) {
        // Ignores the attacker; the game passes the base reward through enchantment effects of the
        // attacker's gear.
        return getBaseExperienceReward();
    }

    protected int getBaseExperienceReward() {
        return 0;
    }

    protected void tickDeath() {
        deathTime++;
        // Also removes on the client here; the game removes only on the server, after broadcasting
        // a death event.
        if (deathTime >= 20 && !isRemoved()) {
            remove(RemovalReason.KILLED);
        }
    }

    // ---- sounds ----

    protected SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    protected SoundEvent getDeathSound() {
        return null;
    }

    protected float getSoundVolume() {
        return 1.0F;
    }

    public float getVoicePitch() {
        return (random.nextFloat() - random.nextFloat()) * 0.2F + 1.0F;
    }

    // ---- ticking and movement ----

    @Override
    public void baseTick() {
        // No drowning, suffocation or world-border damage here; the game's baseTick applies all
        // three.
        super.baseTick();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (isDeadOrDying() && !isRemoved()) {
            tickDeath();
        }
        if (lastHurtByPlayerTime > 0) {
            lastHurtByPlayerTime--;
        } else {
            lastHurtByPlayer = null;
        }
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) {
            lastHurtByMob = null;
        }
        if (lastHurtMob != null && !lastHurtMob.isAlive()) {
            lastHurtMob = null;
        }
        tickEffects();
    }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) {
            return;
        }
        detectEquipmentUpdates();
        updateUsingItem();
        // Swing length is fixed at six ticks; the game uses getCurrentSwingDuration, which Haste
        // shortens and Mining Fatigue lengthens.
        if (swinging && ++swingTime >= 6) {
            swinging = false;
            swingTime = 0;
        }
        aiStep();
        double dx = getX() - xo;
        double dz = getZ() - zo;
        float dist = (float) Math.sqrt(dx * dx + dz * dz);
        if (dist > 0.0025F) {
            yBodyRot = rotlerp(yBodyRot, (float) (Mth.atan2(dz, dx) * (180F / Math.PI)) - 90.0F, 30.0F);
        }
        float off = Mth.wrapDegrees(getYRot() - yBodyRot);
        if (Math.abs(off) > 50.0F) {
            yBodyRot += off - Math.signum(off) * 50.0F;
        }
        walkAnimation.update(Math.min(dist * 4.0F, 1.0F), 0.4F);
    }

    private static float rotlerp(float from, float to, float max) {
        float d = Mth.wrapDegrees(to - from);
        return from + Mth.clamp(d, -max, max);
    }

    protected boolean isImmobile() {
        return isDeadOrDying();
    }

    public void aiStep() {
        Vec3 m = getDeltaMovement();
        double mx = Math.abs(m.x) < 0.003 ? 0.0 : m.x;
        double my = Math.abs(m.y) < 0.003 ? 0.0 : m.y;
        double mz = Math.abs(m.z) < 0.003 ? 0.0 : m.z;
        setDeltaMovement(mx, my, mz);
        if (!isImmobile() && !level().isClientSide()) {
            serverAiStep();
        }
        travel(Vec3.ZERO);
        pushEntities();
    }

    protected void serverAiStep() {
    }

    protected void pushEntities() {
        // No cramming damage here; the game hurts an entity crowded past the maxEntityCramming
        // rule.
        for (Entity other : level().getEntities(this, getBoundingBox())) {
            if (other.isPushable() && !other.isRemoved()) {
                push(other);
            }
        }
    }

    /** Moves by the current motion, then applies gravity and drag; steering is done by the move control. */
    public void travel(Vec3 input) {
        // Input is ignored and ground friction is fixed at 0.6; the game steers by input, uses the
        // friction of the block below, and has water, lava and elytra branches.
        double gravity = isNoGravity() ? 0.0 : getAttributeValue(Attributes.GRAVITY);
        float friction = onGround() ? 0.6F * 0.91F : 0.91F;
        move(MoverType.SELF, getDeltaMovement());
        Vec3 m = getDeltaMovement();
        setDeltaMovement(m.x * friction, (m.y - gravity) * 0.98, m.z * friction);
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        net.neoforged.neoforge.event.entity.living.LivingFallEvent fall = NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.living.LivingFallEvent(this, fallDistance, multiplier));
        if (fall.isCanceled()) {
            return false;
        }
        // A distance the event changes is not read back and the safe distance is fixed at 3; the
        // game uses SAFE_FALL_DISTANCE and FALL_DAMAGE_MULTIPLIER attributes.
        multiplier = fall.getDamageMultiplier();
        int damage = (int) Math.ceil((fallDistance - 3.0F) * multiplier);
        if (damage <= 0) {
            return false;
        }
        hurt(source, damage);
        return true;
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return getDefaultDimensions(pose).scale(getScale());
    }

    public EntityDimensions getDefaultDimensions(Pose pose) {
        return getType().getDimensions();
    }

    // ---- save / load ----

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", getHealth());
        tag.putInt("HurtTime", hurtTime);
        tag.putInt("DeathTime", deathTime);
        tag.putFloat("AbsorptionAmount", getAbsorptionAmount());
        // Saved as a compound keyed by description id; the game writes a list keyed by registry
        // id. Active effects are not saved here.
        CompoundTag attrs = new CompoundTag();
        attributes.forEach((holder, inst) -> {
            attrs.put(holder.value().getDescriptionId(), inst.save());
        });
        tag.put("attributes", attrs);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        setAbsorptionAmount(tag.getFloat("AbsorptionAmount"));
        if (tag.contains("attributes")) {
            CompoundTag attrs = tag.getCompound("attributes");
            attributes.forEach((holder, inst) -> {
                String key = holder.value().getDescriptionId();
                if (attrs.contains(key)) {
                    inst.load(attrs.getCompound(key));
                }
            });
        }
        if (tag.contains("Health")) {
            setHealth(tag.getFloat("Health"));
        }
        hurtTime = tag.getInt("HurtTime");
        deathTime = tag.getInt("DeathTime");
    }
}
