package com.daldatia.entity.loppresseur;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.lionheart.LionheartRewards;
import com.daldatia.item.BloodbathPickaxeItem;
import com.daldatia.registry.ModEntities;
import com.daldatia.registry.ModItems;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Quête "Le chargement de pioche" — logique pure.
 *
 * Le masque suit 7 bits dans l'ordre : les 6 pioches de base (bois→netherite) puis la pioche de
 * bataille. Une pioche tombée puis ramassée compte (scan de l'inventaire). Progression cumulée
 * par joueur.
 */
public final class LoppresseurQuest {

    /**
     * Bit index of the battle pickaxe, and its position in pickaxes(). canReceive ignores this
     * bit, because the gift itself is that pickaxe.
     */
    public static final int BIT_BLOODBATH = 6;
    /** Les 6 pioches de base (bois→netherite). */
    public static final int MASK_BASE = 0b111111;
    /** Les 7 pioches. */
    public static final int MASK_ALL = 0x7F;
    /** Hauteur minimale du joueur : au-dessus du plafond du nether. */
    public static final double ROOF_STAND_Y = 127.5D;

    private LoppresseurQuest() {}

    /** Ordre canonique : bois, pierre, fer, or, diamant, netherite (6 bits), puis pioche de sang. */
    public static Item[] pickaxes() {
        // The array index is the mask bit, and saved masks rely on it. Reordering or inserting
        // entries would remap every stored progress. A new array is built on each call.
        return new Item[]{
                Items.WOODEN_PICKAXE, Items.STONE_PICKAXE, Items.IRON_PICKAXE,
                Items.GOLDEN_PICKAXE, Items.DIAMOND_PICKAXE, Items.NETHERITE_PICKAXE,
                ModItems.BLOODBATH_PICKAXE.get()
        };
    }

    /** Cumule dans le masque les pioches présentes (inventaire + curseur). */
    public static void scan(ServerPlayer player) {
        // A spectator's inventory never counts toward the quest.
        if (player.isSpectator()) {
            return;
        }
        LoppresseurQuestData data = LoppresseurQuestData.get(player.server);
        LoppresseurQuestData.Progress pr = data.progress(player.getUUID());
        Item[] items = pickaxes();
        // Starts from the stored mask. Bits are only ever added here, so losing or dropping a
        // pickaxe later keeps its progress.
        int found = pr.mask;
        for (int i = 0; i < items.length; i++) {
            if ((found & (1 << i)) != 0) {
                continue;
            }
            Item want = items[i];
            // The stack held on the cursor in an open menu counts too, so a pickaxe in transit
            // between slots is not missed.
            if (player.getInventory().contains(s -> s.is(want)) || player.containerMenu.getCarried().is(want)) {
                found |= 1 << i;
            }
        }
        // Storage is only marked dirty when a new bit appears. The award only fires on the scan
        // that completes the mask.
        if (found != pr.mask) {
            pr.mask = found;
            data.dirty();
            if (found == MASK_ALL) {
                LionheartRewards.award(player, "the_load_of_pickaxe", "done");
            }
        }
    }

    /** L'Impératrice vaincue : marque les participants. */
    public static void onEmpressDefeated(ServerLevel level, Collection<UUID> participants) {
        // Entries are created for participants with no progress yet. An empty collection still
        // marks the data dirty.
        mark(level.getServer(), participants, true);
    }

    /** Le Noir vaincu : marque les participants. */
    public static void onBlackDefeated(ServerLevel level, Collection<UUID> participants) {
        mark(level.getServer(), participants, false);
    }

    /**
     * The same data instance is shared by all callers, so every id is updated before a single
     * dirty mark.
     */
    private static void mark(MinecraftServer server, Collection<UUID> ids, boolean empress) {
        LoppresseurQuestData data = LoppresseurQuestData.get(server);
        for (UUID id : ids) {
            LoppresseurQuestData.Progress pr = data.progress(id);
            if (empress) pr.empress = true; else pr.black = true;
        }
        data.dirty();
    }

    /** Le joueur peut recevoir le cadeau. Toutes les conditions lues, aucune consommée. */
    public static boolean canReceive(ServerPlayer player) {
        // peek avoids creating (and later saving) an entry for a player who has never progressed.
        // With no entry, the result is false.
        LoppresseurQuestData.Progress pr = LoppresseurQuestData.get(player.server).peek(player.getUUID());
        // Both bosses plus the six base pickaxes are required. Example: mask 0b0111111 passes,
        // 0b1011111 does not.
        return pr != null && !pr.given && pr.empress && pr.black && (pr.mask & MASK_BASE) == MASK_BASE;
    }

    /**
     * Remet la pioche de bataille au joueur (une fois). {@code false} = rien (déjà reçue / conditions
     * incomplètes). Le scan immédiat compte la pioche remise.
     */
    public static boolean giveGift(ServerPlayer player) {
        if (!canReceive(player)) {
            return false;
        }
        LoppresseurQuestData data = LoppresseurQuestData.get(player.server);
        // given is set before the item is handed out, so a second call returns false whatever
        // happens to the stack.
        data.progress(player.getUUID()).given = true;
        data.dirty();

        ItemStack stack = BloodbathPickaxeItem.createGift(player.server.registryAccess());
        // If the inventory cannot take the stack, it is dropped at the player with no pickup delay
        // and targeted at them.
        if (!player.getInventory().add(stack)) {
            ItemEntity drop = player.drop(stack, false);
            if (drop != null) {
                drop.setNoPickUpDelay();
                drop.setTarget(player.getUUID());
            }
        }
        // Sets bit 6 at once, which can complete MASK_ALL and trigger the award.
        scan(player);
        return true;
    }

    // ---------- Scellé autonome ----------

    /**
     * Tire la chance de chute du scellé et, si elle passe, fait apparaître le Loppresseur dans le nether
     * près d'un joueur ayant reçu le cadeau et se tenant au-dessus du plafond. Un seul Loppresseur par monde.
     */
    public static void tickDrop(MinecraftServer server) {
        LoppresseurQuestData data = LoppresseurQuestData.get(server);
        // After one appearance nothing more spawns until clearAppeared, even if that Loppresseur
        // is gone.
        if (data.appeared()) {
            return;
        }
        ServerLevel nether = server.getLevel(Level.NETHER);
        if (nether == null) {
            return;
        }
        for (ServerPlayer p : nether.players()) {
            LoppresseurQuestData.Progress pr = data.peek(p.getUUID());
            if (pr == null || !pr.given || !p.isAlive() || p.isSpectator() || p.getY() < ROOF_STAND_Y) {
                continue;
            }
            // Each eligible player rolls separately, so more players above the roof raise the
            // chance per call. A configured chance of 1 or more always passes, and 0 or less never
            // does.
            if (nether.random.nextDouble() >= DecayConfig.LOPPRESSEUR_DROP_CHANCE.get()) {
                continue;
            }
            BlockPos spot = findSpot(nether, p, nether.random);
            // If no spot is found or the spawn fails, the loop moves on to the next player instead
            // of stopping.
            if (spot != null && spawnSealed(nether, spot, data) != null) {
                return; // un seul à la fois
            }
        }
    }

    /** Anneau à mi-distance : ni sous le pied (pas de spawn-kill), ni hors rayon. */
    private static BlockPos findSpot(ServerLevel nether, ServerPlayer p, RandomSource rnd) {
        double radius = DecayConfig.LOPPRESSEUR_DROP_RADIUS.get();
        // Up to 16 random tries. null if none fits.
        for (int i = 0; i < 16; i++) {
            double a = rnd.nextDouble() * Math.PI * 2.0D;
            // Distance runs from 8 up to the radius, with at least a 1-block span. Example: radius
            // 40 gives 8 to 40. Radius 5 gives 8 to 9.
            double d = 8.0D + rnd.nextDouble() * Math.max(1.0D, radius - 8.0D);
            int x = (int) Math.floor(p.getX() + Math.cos(a) * d);
            int z = (int) Math.floor(p.getZ() + Math.sin(a) * d);
            // Unloaded columns are skipped so the search never loads or generates chunks.
            if (!nether.hasChunkAt(new BlockPos(x, 128, z))) {
                continue;
            }
            // First free block above the column's top motion-blocking block. Below 128 means there
            // is no standing surface on top of the roof.
            int y = nether.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            if (y < 128) {
                continue; // sous le plafond — jamais
            }
            BlockPos pos = new BlockPos(x, y, z);
            // Needs a sturdy top face underneath and three air blocks for the body.
            if (nether.getBlockState(pos.below()).isFaceSturdy(nether, pos.below(), Direction.UP)
                    && nether.getBlockState(pos).isAir() && nether.getBlockState(pos.above()).isAir()
                    && nether.getBlockState(pos.above(2)).isAir()) {
                return pos;
            }
        }
        return null;
    }

    /** Spawne le Loppresseur scellé et marque son apparition. */
    public static LoppresseurEntity spawnSealed(ServerLevel level, BlockPos pos, LoppresseurQuestData data) {
        // create can return null, and then nothing is marked.
        LoppresseurEntity e = ModEntities.LOPPRESSEUR.get().create(level);
        if (e == null) {
            return null;
        }
        // Centred on the block, with a random yaw.
        e.moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, level.random.nextFloat() * 360.0F, 0.0F);
        // Keeps it from despawning, since only one can ever appear.
        e.setPersistenceRequired();
        // A rejected add leaves appeared false, so tickDrop keeps trying later.
        if (!level.addFreshEntity(e)) {
            return null;
        }
        data.markAppeared(e.getUUID());
        level.playSound(null, pos, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.HOSTILE, 4.0F, 0.6F);
        for (ServerPlayer p : level.players()) {
            // Squared distance, so the message reaches players within 96 blocks.
            if (p.distanceToSqr(e) < 96.0D * 96.0D) {
                // true shows the message above the hotbar instead of in chat.
                p.displayClientMessage(Component.translatable("message.daldatia.loppresseur.sealed_falls"), true);
            }
        }
        return e;
    }
}
