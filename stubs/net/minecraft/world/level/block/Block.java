// Stand-in for Minecraft's Block: a block type with its states and overridable hooks, only the members this mod calls.
// Drops come from the block's loot table under data/<namespace>/loot_tables/blocks/ (plain item entries only); vanilla
// blocks, whose tables the stand-in doesn't hold, drop one of their own item.
package net.minecraft.world.level.block;

import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ClasspathData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        f_49792_ = builder.create(BlockState::new);
        defaultState = f_49792_.m_61090_();
    }

    /** A shape from pixel coordinates (0-16). */
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(new AABB(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16));
    }

    /** Spawns the stack as an item entity at the block's centre (server only). */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        if (level.f_46443_ || stack.m_41619_()) return;
        // Unlike Minecraft, the item lands exactly at the centre with no random offset, and the
        // doTileDrops game rule is not checked.
        level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack));
    }

    /** What breaking the block gives: each pool's item entries, once per roll; a block without a table gives nothing. */
    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, BlockEntity be, Entity breaker, ItemStack tool) {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        if (id.m_135827_().equals("minecraft")) {
            ItemStack stack = new ItemStack(state.m_60734_());
            return stack.m_41619_() ? List.of() : List.of(stack);
        }
        List<ItemStack> drops = new ArrayList<>();
        // Minecraft picks one weighted entry per roll and honours conditions, functions and ranged
        // roll counts; this stub adds every entry on each roll and reads rolls only as a plain
        // integer.
        for (JsonElement table : ClasspathData.read("data/" + id.m_135827_() + "/loot_tables/blocks/" + id.m_135815_() + ".json"))
            for (JsonElement pool : table.getAsJsonObject().getAsJsonArray("pools"))
                for (int roll = 0; roll < pool.getAsJsonObject().get("rolls").getAsInt(); roll++)
                    for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries"))
                        drops.add(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(entry.getAsJsonObject().get("name").getAsString()))));
        return drops;
    }

    public static void m_49881_(BlockState state, Level level, BlockPos pos, BlockEntity be, Entity breaker, ItemStack tool) {
        if (level instanceof ServerLevel server)
            for (ItemStack stack : m_49874_(state, server, pos, be, breaker, tool)) m_49840_(level, pos, stack);
    }

    public void m_49805_(ServerLevel level, BlockPos pos, int amount) {
        // One orb carrying the full amount and no doTileDrops check, whereas Minecraft splits the
        // amount over several orbs.
        level.m_7967_(new ExperienceOrb(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, amount));
    }

    public final BlockState m_49966_() { return defaultState; }
    protected final void m_49959_(BlockState state) { defaultState = state; }
    public StateDefinition<Block, BlockState> m_49965_() { return f_49792_; }

    public MutableComponent m_49954_() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return Component.m_237115_("block." + id.m_135827_() + "." + id.m_135815_());
    }

    /** The item registered under the same id, or air. */
    @Override public Item m_5456_() { return BuiltInRegistries.f_257033_.m_7745_(BuiltInRegistries.f_256975_.m_7981_(this)); }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {}

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Minecraft's default outline shape is a full block whatever the collision setting; this
        // stub gives blocks without collision an empty shape.
        return f_60443_ ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {}

    /** Called after the block at pos was replaced; drops the block entity when the block changes. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (this instanceof BaseEntityBlock && !state.m_60713_(newState.m_60734_())) level.removeBlockEntity(pos);
    }

    public BlockState m_6843_(BlockState state, Rotation rotation) { return state; }
    public BlockState m_6943_(BlockState state, Mirror mirror) { return state; }
    public MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) { return null; }
    public BlockState m_5573_(BlockPlaceContext ctx) { return m_49966_(); }
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {}
    public void m_6786_(Level level, BlockPos pos, BlockState state) {}
    public int getExpDrop(BlockState state, Level level, RandomSource random, BlockPos pos, int fortune, int silkTouch) { return 0; }
    public FluidState m_5888_(BlockState state) { return Fluids.f_76191_.defaultState(); }

    @Override public String toString() { return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}"; }
}
