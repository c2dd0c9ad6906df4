/*
 * Drives the mod's blocks through console commands on a started server. setblock places a block,
 * give fills the player's hand, and use applies the held item to the targeted block. use reports
 * the result as "used item on block x, y, z: RESULT". Tests then advance time with tickN and
 * inspect block states, block entities and nearby entities. The last test needs no server and
 * checks a world-generation placement that refuses its spread chunk when another structure set has
 * a candidate close by.
 */
package com.daldatia.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import com.daldatia.block.entity.MoonAltarBlockEntity;
import com.daldatia.block.entity.StarSeaAltarBlockEntity;
import com.daldatia.block.entity.StarShardLanternBlockEntity;
import com.daldatia.entity.boss.black.BlackEntity;
import com.daldatia.entity.boss.luna.LunaEntity;
import com.daldatia.entity.milkywhale.MilkyWhaleEntity;
import com.daldatia.registry.ModBlocks;
import com.daldatia.worldgen.AvoidingRandomSpreadPlacement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's blocks placed and used from the console server. */
class BlocksTest {

    @Test
    void starSeaAltarSummonsTheWhaleAndDropsItsLootTableWhenItFalls(@TempDir Path config) {
        MinecraftServer server = Main.start(config);
        try {
            ServerLevel level = server.overworld();
            BlockPos pos = new BlockPos(0, 65, 4);
            // The altar sits at the same position that the use result and the AABB searches below
            // refer to.
            server.runCommand("setblock 0 65 4 daldatia:star_sea_altar");
            server.runCommand("give daldatia:star_sea_heart");
            // CONSUME in the use result means the altar accepted the heart.
            assertTrue(server.runCommand("use").contains("used daldatia:star_sea_heart on block 0, 65, 4: CONSUME"));
            // ACTIVE is already set when use returns, before any tick has run.
            assertTrue(level.getBlockState(pos).getValue(StarSeaAltarBlock.ACTIVE));
            // The whale is given 105 ticks to appear and is searched for within 40 blocks of the
            // altar, not at the altar itself.
            server.tickN(105);
            List<MilkyWhaleEntity> whales = level.getEntitiesOfClass(MilkyWhaleEntity.class, new AABB(pos).inflate(40));
            assertEquals(1, whales.size());
            // Killing the whale ends the fight, and the 300 ticks that follow are the time allowed
            // for the altar to go idle and for the loot to land.
            whales.get(0).kill();
            server.tickN(300);
            // Both the block entity's idle flag and the block state's ACTIVE property must be
            // reset, since either can lag behind the other.
            assertTrue(((StarSeaAltarBlockEntity) level.getBlockEntity(pos)).isIdle());
            assertFalse(level.getBlockState(pos).getValue(StarSeaAltarBlock.ACTIVE));
            // Each dropped item is reduced to the path of its registry id, so the set holds names
            // like star_sea_ingot without the namespace, and repeated drops collapse to one entry.
            Set<String> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(40)).stream()
                    .map(e -> BuiltInRegistries.ITEM.getKey(e.getItem().getItem()).getPath()).collect(Collectors.toSet());
            // These four items must always drop; the set is printed as the failure message so a
            // missing one is visible.
            assertTrue(drops.containsAll(Set.of("music_disc_milky_whale", "star_sky_upgrade_smithing_template",
                    "star_sea_ingot", "star_sea_heart")), drops.toString());
            // != between two booleans is exclusive or, so exactly one of the two discs must drop;
            // both or neither fails.
            assertTrue(drops.contains("star_sky_voyage") != drops.contains("sleeping_sea_echo"), drops.toString());
        } finally {
            Main.stop(server);
        }
    }

    @Test
    void starSeaAltarRefusesABlockedSkyAndASecondHeartWhileBusy(@TempDir Path config) {
        MinecraftServer server = Main.start(config);
        try {
            server.runCommand("setblock 0 65 2 daldatia:star_sea_altar");
            // A solid block five above the altar, at y 70, blocks its sky, and the refusal prints
            // the raw no_space translation key.
            server.runCommand("setblock 0 70 2 daldatia:nihilium_block");
            server.runCommand("give daldatia:star_sea_heart 2");
            assertTrue(server.runCommand("use").contains("message.daldatia.star_sea_altar.no_space"));
            // With the sky cleared, the first use starts the altar, and the second use meets an
            // altar that is already running.
            server.runCommand("setblock 0 70 2 minecraft:air");
            server.runCommand("use");
            String busy = server.runCommand("use");
            assertTrue(busy.contains("message.daldatia.star_sea_altar.busy"), busy);
            // Two hearts were given and only the one accepted use spent any, so a count of 1 shows
            // that neither the no_space nor the busy refusal consumed a heart.
            assertEquals(1, server.getPlayerList().getPlayers().get(0).getMainHandItem().getCount());
        } finally {
            Main.stop(server);
        }
    }

    @Test
    void completeRuneOnTheFirstHeroCoffinSummonsBlackAndOpensIt(@TempDir Path config) {
        MinecraftServer server = Main.start(config);
        try {
            ServerLevel level = server.overworld();
            BlockPos pos = new BlockPos(0, 65, 2);
            server.runCommand("setblock 0 65 2 daldatia:first_hero_coffin");
            server.runCommand("give daldatia:star_sea_heart");
            server.runCommand("give daldatia:complete_rune");
            // The heart is in the selected slot, and the coffin takes no block interaction from
            // it: no "on block" result is printed and the coffin stays closed.
            assertFalse(server.runCommand("use").contains("on block"));
            assertFalse(level.getBlockState(pos).getValue(FirstHeroCoffinBlock.OPENED));
            // give filled the slots in order, so slot 1 holds the rune given second.
            server.getPlayerList().getPlayers().get(0).getInventory().selected = 1;
            assertTrue(server.runCommand("use").contains("used daldatia:complete_rune on block 0, 65, 2: CONSUME"));
            assertTrue(level.getBlockState(pos).getValue(FirstHeroCoffinBlock.OPENED));
            // Exactly one Black must be within 20 blocks of the coffin after the rune opens it.
            assertEquals(1, level.getEntitiesOfClass(BlackEntity.class, new AABB(pos).inflate(20)).size());
        } finally {
            Main.stop(server);
        }
    }

    @Test
    void moonRuneOnThePlacedMoonAltarSummonsLunaAndIsSpent(@TempDir Path config) {
        MinecraftServer server = Main.start(config);
        try {
            ServerLevel level = server.overworld();
            BlockPos pos = new BlockPos(0, 65, 2);
            // A lantern is placed first, then replaced by the altar at the same position, to check
            // that the block entity is swapped for the altar's own type.
            server.runCommand("setblock 0 65 2 daldatia:star_shard_lantern");
            assertInstanceOf(StarShardLanternBlockEntity.class, level.getBlockEntity(pos));
            server.runCommand("setblock 0 65 2 daldatia:moon_altar");
            assertInstanceOf(MoonAltarBlockEntity.class, level.getBlockEntity(pos));
            server.runCommand("give daldatia:moon_rune");
            assertTrue(server.runCommand("use").contains("used daldatia:moon_rune on block 0, 65, 2: CONSUME"));
            assertEquals(1, level.getEntitiesOfClass(LunaEntity.class, new AABB(pos).inflate(20)).size());
            // The single rune was consumed, so the hand is left empty.
            assertTrue(server.getPlayerList().getPlayers().get(0).getMainHandItem().isEmpty());
        } finally {
            Main.stop(server);
        }
    }

    @Test
    void blockItemUsedOnAPlacedBlockPlacesItsBlockAgainstTheFace(@TempDir Path config) {
        MinecraftServer server = Main.start(config);
        try {
            ServerLevel level = server.overworld();
            // The block at z 3 is the one targeted, and the lantern must land next to it at z 2,
            // on the face that was used, with its block entity created.
            server.runCommand("setblock 0 65 3 daldatia:nihilium_block");
            server.runCommand("give daldatia:star_shard_lantern");
            server.runCommand("use");
            assertTrue(level.getBlockState(new BlockPos(0, 65, 2)).is(ModBlocks.STAR_SHARD_LANTERN.get()));
            assertInstanceOf(StarShardLanternBlockEntity.class, level.getBlockEntity(new BlockPos(0, 65, 2)));
        } finally {
            Main.stop(server);
        }
    }

    @Test
    void avoidingPlacementRefusesTheSpreadsChunkNearAnAvoidedSet() {
        // The vanilla spread below uses seed 42 with spacing 16, separation 4 and salt 7, and the
        // avoiding placement gets the same three numbers. start is therefore the chunk that the
        // spread rule picks for the region at 0, 0.
        ChunkGeneratorStructureState state = new ChunkGeneratorStructureState(42L);
        RandomSpreadStructurePlacement spread = new RandomSpreadStructurePlacement(16, 4, RandomSpreadType.LINEAR, 7);
        ChunkPos start = spread.getPotentialStructureChunk(42L, 0, 0);
        Holder<StructureSet> dense = Holder.direct(new StructureSet(new RandomSpreadStructurePlacement(2, 1, RandomSpreadType.LINEAR, 3)));
        Holder<StructureSet> sparse = Holder.direct(new StructureSet(new RandomSpreadStructurePlacement(1000, 1, RandomSpreadType.LINEAR, 3)));
        // With both avoided lists empty, the avoiding placement accepts exactly the spread's own
        // chunk.
        assertTrue(new AvoidingRandomSpreadPlacement(16, 4, 7, 8, List.of(), 8, List.of()).isStructureChunk(state, start.x, start.z));
        // A neighbouring chunk is refused, so the plain spread rule still applies underneath.
        assertFalse(new AvoidingRandomSpreadPlacement(16, 4, 7, 8, List.of(), 8, List.of()).isStructureChunk(state, start.x + 1, start.z));
        // A spacing-2, separation-1 set has a candidate in every 2-by-2 chunk region, at most a
        // chunk away on each axis. That is near enough to refuse start both in the first list with
        // 8 and in the second list with 2.
        assertFalse(new AvoidingRandomSpreadPlacement(16, 4, 7, 8, List.of(dense), 8, List.of()).isStructureChunk(state, start.x, start.z));
        assertFalse(new AvoidingRandomSpreadPlacement(16, 4, 7, 8, List.of(), 2, List.of(dense)).isStructureChunk(state, start.x, start.z));
        // The sparse set's spacing of 1000 leaves only one candidate near the origin, far. The
        // expectation is computed from its distance to start on each axis, so the test holds
        // whichever side of the 8-chunk box far lands.
        ChunkPos far = new RandomSpreadStructurePlacement(1000, 1, RandomSpreadType.LINEAR, 3).getPotentialStructureChunk(42L, 0, 0);
        boolean near = Math.abs(far.x - start.x) <= 8 && Math.abs(far.z - start.z) <= 8;
        assertEquals(!near, new AvoidingRandomSpreadPlacement(16, 4, 7, 8, List.of(sparse), 8, List.of()).isStructureChunk(state, start.x, start.z));
    }
}
