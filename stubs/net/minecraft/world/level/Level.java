// Stand-in for Minecraft's Level: blocks in a map (air where unset), block entities, entities in a list,
// game time, a random, its dimension and side. Only the members this mod calls, plus host hooks.
// Explosions do their damage part only: no blocks are broken and nothing is knocked back.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Level implements BlockGetter {
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final Holder<Biome> biome;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    private RecipeManager recipes;
    private long gameTime, dayTime;
    /** Host: the world difficulty. */
    public Difficulty difficulty = Difficulty.NORMAL;

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        String path = dimension.m_135782_().m_135815_();
        boolean overworld = path.equals("overworld");
        dimensionType = new DimensionType(!overworld);
        String biomeId = overworld ? "plains" : path.equals("the_nether") ? "nether_wastes" : "the_end";
        biome = new Holder.Reference<>(ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("worldgen/biome")),
                new ResourceLocation(biomeId)), new Biome());
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public boolean m_5776_() { return f_46443_; }
    public RandomSource m_213780_() { return f_46441_; }
    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    public GameRules m_46469_() { return gameRules; }
    public Difficulty m_46791_() { return difficulty; }
    public DimensionType m_6042_() { return dimensionType; }
    public Holder<Biome> m_204166_(BlockPos pos) { return biome; }
    /**
     * Fixed here; Minecraft reads it from the dimension type, so the Nether and End span 0 to 256.
     */
    public int m_141937_() { return -64; }
    public int m_151558_() { return 320; }
    /** The server, on a server level; null on the client. */
    public MinecraftServer m_7654_() { return null; }
    public RegistryAccess m_9598_() { return RegistryAccess.f_243945_; }

    public RecipeManager m_7465_() {
        if (recipes == null) recipes = new RecipeManager();
        return recipes;
    }

    /** Host: one game tick: time moves on and the entities other than players tick. */
    public void hostTick() {
        gameTime++;
        if (gameRules.m_46207_(GameRules.f_46140_)) dayTime++;
        for (Entity e : new ArrayList<>(entities))
            if (!(e instanceof Player) && present(e)) e.hostTick();
        entities.removeIf(e -> !present(e));
    }

    // ---- blocks ----

    @Override public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_()); }
    @Override public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    /**
     * Sets a block. The old block's onRemove hook runs after the change; a block entity is made for a
     * new entity block. Flags (neighbour updates, client sync) change nothing here.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // No build-height check here; Minecraft returns false outside that range.
        BlockPos p = pos.m_7949_();
        BlockState old = m_8055_(p);
        if (old == state) return false;
        if (state.m_60795_()) blocks.remove(p); else blocks.put(p, state);
        old.m_60734_().m_6810_(old, this, p, state, false);
        if (state.m_60734_() instanceof BaseEntityBlock eb && !blockEntities.containsKey(p)) {
            BlockEntity be = eb.m_142194_(p, state);
            if (be != null) blockEntities.put(p, be);
        }
        return true;
    }

    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        // Always air here; Minecraft leaves the block's fluid, so a waterlogged block becomes
        // water.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public boolean m_46961_(BlockPos pos, boolean drop) { return m_46953_(pos, drop, null); }

    /** Breaks a block: its drops if asked, then air. */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop) Block.m_49881_(state, this, pos, m_7702_(pos), breaker, ItemStack.f_41583_);
        // Air here even for waterlogged blocks, whose fluid Minecraft keeps.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Host: removes the block entity at pos (the default onRemove of entity blocks). */
    public void removeBlockEntity(BlockPos pos) { blockEntities.remove(pos); }

    /** Block light: the brightest emitter minus its distance in blocks (walls do not shade here); sky light is
     *  full under open sky and none under any block above (no time of day here). */
    public int m_45517_(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            return blocks.keySet().stream().anyMatch(p -> p.m_123341_() == pos.m_123341_() && p.m_123343_() == pos.m_123343_()
                    && p.m_123342_() > pos.m_123342_()) ? 0 : 15;
        }
        int light = 0;
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            int d = Math.abs(p.m_123341_() - pos.m_123341_()) + Math.abs(p.m_123342_() - pos.m_123342_())
                    + Math.abs(p.m_123343_() - pos.m_123343_());
            light = Math.max(light, e.getValue().m_60791_() - d);
        }
        return light;
    }

    /** getMaxLocalRawBrightness: the brighter of sky and block light. */
    public int m_46803_(BlockPos pos) { return Math.max(m_45517_(LightLayer.SKY, pos), m_45517_(LightLayer.BLOCK, pos)); }

    /** Walks the ray block by block and returns the first block shape it enters (fluids never stop it). */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.from, to = ctx.to, d = to.m_82546_(from);
        BlockPos.MutableBlockPos p = BlockPos.m_274446_(from).m_122032_();
        BlockPos end = BlockPos.m_274446_(to);
        double[] o = {from.f_82479_, from.f_82480_, from.f_82481_}, v = {d.f_82479_, d.f_82480_, d.f_82481_};
        int[] cell = {p.m_123341_(), p.m_123342_(), p.m_123343_()}, step = new int[3];
        double[] next = new double[3], delta = new double[3];
        for (int i = 0; i < 3; i++) {
            step[i] = v[i] > 0 ? 1 : v[i] < 0 ? -1 : 0;
            delta[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / v[i]);
            double edge = step[i] > 0 ? cell[i] + 1 : cell[i];
            next[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : (edge - o[i]) / v[i];
        }
        // Gives up after 1024 cells and reports a miss at the end point; Minecraft walks the whole
        // ray.
        for (int n = 0; n < 1024; n++) {
            p.m_122178_(cell[0], cell[1], cell[2]);
            BlockState state = m_8055_(p);
            VoxelShape shape = ctx.block == ClipContext.Block.COLLIDER ? state.m_60812_(this, p) : state.m_60808_(this, p);
            if (!shape.m_83281_()) {
                // The shape's outer box is used, so its empty corners also stop the ray; Minecraft
                // tests the shape itself.
                AABB box = shape.bounds().m_82383_(new Vec3(cell[0], cell[1], cell[2]));
                Optional<Vec3> hit = box.m_82371_(from, to);
                if (hit.isPresent()) return new BlockHitResult(hit.get(), face(box, hit.get()), p.m_7949_(), false);
            }
            if (p.equals(end)) break;
            int a = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            if (next[a] > 1) break;
            cell[a] += step[a];
            next[a] += delta[a];
        }
        Direction back = Math.abs(v[0]) >= Math.abs(v[1]) && Math.abs(v[0]) >= Math.abs(v[2]) ? (v[0] > 0 ? Direction.WEST : Direction.EAST)
                : Math.abs(v[1]) >= Math.abs(v[2]) ? (v[1] > 0 ? Direction.DOWN : Direction.UP) : (v[2] > 0 ? Direction.NORTH : Direction.SOUTH);
        return BlockHitResult.m_82426_(to, back, end);
    }

    private static Direction face(AABB b, Vec3 h) {
        double e = 1.0E-7;
        if (Math.abs(h.f_82479_ - b.f_82288_) < e) return Direction.WEST;
        if (Math.abs(h.f_82479_ - b.f_82291_) < e) return Direction.EAST;
        if (Math.abs(h.f_82480_ - b.f_82289_) < e) return Direction.DOWN;
        if (Math.abs(h.f_82480_ - b.f_82292_) < e) return Direction.UP;
        return Math.abs(h.f_82481_ - b.f_82290_) < e ? Direction.NORTH : Direction.SOUTH;
    }

    /** Whether the box overlaps no block collision shape (entities do not block here). */
    public boolean m_45756_(Entity entity, AABB box) {
        for (BlockPos p : BlockPos.m_121940_(BlockPos.m_274446_(new Vec3(box.f_82288_, box.f_82289_, box.f_82290_)),
                BlockPos.m_274446_(new Vec3(box.f_82291_, box.f_82292_, box.f_82293_)))) {
            VoxelShape shape = m_8055_(p).m_60812_(this, p);
            // Outer box again, not the shape's own boxes as in Minecraft.
            if (!shape.m_83281_() && shape.bounds().m_82383_(new Vec3(p.m_123341_(), p.m_123342_(), p.m_123343_())).m_82381_(box)) return false;
        }
        return true;
    }

    // ---- entities ----

    private boolean present(Entity e) { return !e.m_213877_() && e.m_9236_() == this; }

    /** addFreshEntity: the entity joins this level. */
    public boolean m_7967_(Entity entity) {
        // True even for an entity already added; Minecraft returns false for a duplicate UUID.
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    public Entity m_6815_(int id) {
        for (Entity e : entities) if (present(e) && e.m_19879_() == id) return e;
        return null;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities)
            if (type.isInstance(e) && present(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    // ---- effects: sounds, particles and entity events do nothing in the stand-in ----

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delay) {}
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    public void m_7605_(Entity entity, byte event) {}

    /** Explode, damage only: every living entity within 2 x power of the centre, the source included, is hurt
     *  as Minecraft hurts one in full view of the blast. */
    public void m_254849_(Entity source, double x, double y, double z, float power, ExplosionInteraction interaction) {
        double radius = 2.0 * power;
        DamageSource blast = new DamageSource(DamageType.of(new ResourceLocation(
                source instanceof Player ? "player_explosion" : "explosion")), source, source);
        Vec3 centre = new Vec3(x, y, z);
        for (LivingEntity e : m_45976_(LivingEntity.class, new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius))) {
            double impact = 1.0 - Math.sqrt(e.m_20238_(centre)) / radius;
            if (impact >= 0.0) e.m_6469_(blast, (float) ((impact * impact + impact) / 2.0 * 7.0 * radius + 1.0));
        }
    }

    public enum ExplosionInteraction { MOB, TNT }
}
