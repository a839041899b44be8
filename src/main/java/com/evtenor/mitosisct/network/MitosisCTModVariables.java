/*
 * Keeps a few per-player variables as a Forge capability, saves them in NBT and mirrors them to
 * clients. Setup registers the sync packet and the capability type. Each attached Player that is
 * not a FakePlayer gets a PlayerVariablesProvider owning one PlayerVariables. Login, respawn,
 * dimension change and the clone event each call syncAllPlayers, which sends a
 * PlayerVariablesSyncMessage for each listed entity that has the capability. Clients pass that
 * message to a handler class looked up by name, and other code reads values through get, which
 * never returns null.
 */
package com.evtenor.mitosisct.network;

import com.evtenor.mitosisct.MitosisCTMod;

import java.util.ArrayList;
import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, modid = "mitosis_ct")
public final class MitosisCTModVariables {
	/**
	 * The capability token's type fills this in; getCapability compares against it by identity,
	 * and it can only be used after init(RegisterCapabilitiesEvent) has registered
	 * PlayerVariables.
	 */
	public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY =
			CapabilityManager.get(new CapabilityToken<PlayerVariables>() {
			});

	private MitosisCTModVariables() {
	}

	@SubscribeEvent
	public static void init(FMLCommonSetupEvent event) {
		// Registers the sync packet's encoder, decoding constructor and handler with the mod
		// channel.
		MitosisCTMod.addNetworkMessage(PlayerVariablesSyncMessage.class,
				PlayerVariablesSyncMessage::buffer,
				PlayerVariablesSyncMessage::new,
				PlayerVariablesSyncMessage::handler);
	}

	@SubscribeEvent
	public static void init(RegisterCapabilitiesEvent event) {
		event.register(PlayerVariables.class);
	}

	@Mod.EventBusSubscriber(modid = "mitosis_ct")
	private static class PlayerVariablesProvider implements ICapabilitySerializable<Tag> {
		@SubscribeEvent
		public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
			// The id mitosis_ct:player_variables names this capability's data in the player's
			// saved NBT.
			if (event.getObject() instanceof Player && !(event.getObject() instanceof FakePlayer))
				event.addCapability(new ResourceLocation("mitosis_ct", "player_variables"), new PlayerVariablesProvider());
		}

		/**
		 * The LazyOptional hands out this same instance, so edits made through get() are exactly
		 * what serializeNBT later writes.
		 */
		private final PlayerVariables playerVariables = new PlayerVariables();
		private final LazyOptional<PlayerVariables> instance =
				LazyOptional.of(() -> playerVariables);

		@Override
		public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
			return cap == PLAYER_VARIABLES_CAPABILITY ? instance.cast() : LazyOptional.empty();
		}

		@Override
		public Tag serializeNBT() {
			return playerVariables.writeNBT();
		}

		@Override
		public void deserializeNBT(Tag nbt) {
			playerVariables.readNBT(nbt);
		}
	}

	@Mod.EventBusSubscriber(modid = "mitosis_ct")
	public static class EventBusVariableHandlers {
		@SubscribeEvent
		public static void onPlayerLoggedInSyncPlayerVariables(PlayerEvent.PlayerLoggedInEvent event) {
			syncAllPlayers(event.getEntity());
		}

		@SubscribeEvent
		public static void onPlayerRespawnedSyncPlayerVariables(PlayerEvent.PlayerRespawnEvent event) {
			syncAllPlayers(event.getEntity());
		}

		@SubscribeEvent
		public static void onPlayerChangedDimensionSyncPlayerVariables(PlayerEvent.PlayerChangedDimensionEvent event) {
			syncAllPlayers(event.getEntity());
		}

		@SubscribeEvent
		public static void clonePlayer(PlayerEvent.Clone event) {
			// The original is revived before its variables are read; copyFrom then overwrites
			// every field on the new player, and the sync pushes the result to clients.
			event.getOriginal().revive();
			PlayerVariables original = get(event.getOriginal());
			PlayerVariables clone = get(event.getEntity());
			clone.copyFrom(original);
			syncAllPlayers(event.getEntity());
		}

		private static void syncAllPlayers(Entity anchor) {
			// Skips a null anchor, and skips when m_5776_ on the anchor's level is true.
			if (anchor == null || anchor.m_9236_().m_5776_())
				return;

			// Copying the level's m_6907_ list first makes the loop walk a snapshot even if that
			// list changes during the sends.
			ArrayList<? extends Entity> players = new ArrayList<>(anchor.m_9236_().m_6907_());
			for (Entity player : players) {
				// Each entity with the capability sends its own variables, so one event re-sends
				// data for everyone listed, not just the anchor.
				player.getCapability(PLAYER_VARIABLES_CAPABILITY, null)
						.ifPresent(cap -> cap.syncPlayerVariables(player));
			}
		}
	}

	public static PlayerVariables get(Entity entity) {
		// A null entity, or one without the capability, gets a new default PlayerVariables whose
		// changes are stored nowhere; orElse also builds that default when the capability exists.
		if (entity == null)
			return new PlayerVariables();
		return entity.getCapability(PLAYER_VARIABLES_CAPABILITY, null)
				.orElse(new PlayerVariables());
	}

	public static class PlayerVariables {
		public String NewTechnique = "\"\"";
		public String CursedfateTechnique = "\"\"";
		public String Cursedfateinnatemenuopened = "";
		public double CursedfateAbilityToCast = 0.0;
		public boolean TextureOveride = false;

		/**
		 * A null source leaves this object unchanged. A new field must be added here, in writeNBT
		 * and in readNBT.
		 */
		public void copyFrom(PlayerVariables other) {
			if (other == null)
				return;
			NewTechnique = other.NewTechnique;
			CursedfateTechnique = other.CursedfateTechnique;
			Cursedfateinnatemenuopened = other.Cursedfateinnatemenuopened;
			CursedfateAbilityToCast = other.CursedfateAbilityToCast;
			TextureOveride = other.TextureOveride;
		}

		public void syncPlayerVariables(Entity entity) {
			// Non-ServerPlayer entities are ignored; the packet goes to the
			// PacketDistributor.DIMENSION target and carries this object plus the entity's
			// m_19879_ value, which the client handler receives as target.
			if (entity instanceof ServerPlayer) {
				MitosisCTMod.PACKET_HANDLER.send(
						PacketDistributor.DIMENSION.with(() -> entity.m_9236_().m_46472_()),
						new PlayerVariablesSyncMessage(this, entity.m_19879_()));
			}
		}

		/**
		 * Each field is stored under its own name as the key; readNBT reads the same keys, so
		 * renaming one side only makes that value fall back on load.
		 */
		public Tag writeNBT() {
			CompoundTag nbt = new CompoundTag();
			nbt.m_128359_("NewTechnique", NewTechnique);
			nbt.m_128359_("CursedfateTechnique", CursedfateTechnique);
			nbt.m_128359_("Cursedfateinnatemenuopened", Cursedfateinnatemenuopened);
			nbt.m_128347_("CursedfateAbilityToCast", CursedfateAbilityToCast);
			nbt.m_128379_("TextureOveride", TextureOveride);
			return nbt;
		}

		public void readNBT(Tag tag) {
			// A tag that is not a CompoundTag is ignored and leaves the current values in place.
			if (!(tag instanceof CompoundTag nbt))
				return;
			NewTechnique = nbt.m_128461_("NewTechnique");
			CursedfateTechnique = nbt.m_128461_("CursedfateTechnique");
			Cursedfateinnatemenuopened = nbt.m_128461_("Cursedfateinnatemenuopened");
			CursedfateAbilityToCast = nbt.m_128459_("CursedfateAbilityToCast");
			TextureOveride = nbt.m_128471_("TextureOveride");
		}
	}

	public static class PlayerVariablesSyncMessage {
		private final int target;
		private final PlayerVariables data;

		public PlayerVariablesSyncMessage(FriendlyByteBuf buffer) {
			this.data = new PlayerVariables();
			this.data.readNBT(buffer.m_130260_());
			this.target = buffer.readInt();
		}

		public PlayerVariablesSyncMessage(PlayerVariables data, int entityId) {
			this.data = data;
			this.target = entityId;
		}

		/**
		 * Writes the NBT compound first and then the target id; the buffer constructor reads them
		 * back in that same order, so the two must change together. The cast holds because
		 * writeNBT builds a CompoundTag.
		 */
		public static void buffer(PlayerVariablesSyncMessage message, FriendlyByteBuf buffer) {
			buffer.m_130079_((CompoundTag) message.data.writeNBT());
			buffer.writeInt(message.target);
		}

		public static void handler(PlayerVariablesSyncMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
			NetworkEvent.Context context = contextSupplier.get();
			// Only packets received on the client are acted on: the work is queued on the network
			// context and DistExecutor runs it on the client dist only. The packet is marked
			// handled either way.
			if (context.getDirection().getReceptionSide().isClient()) {
				context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
						Dist.CLIENT,
						() -> () -> handleClientSync(message.target, message.data)));
			}
			context.setPacketHandled(true);
		}

		// The client handler is resolved reflectively so this class loads on dedicated servers
		private static void handleClientSync(int target, PlayerVariables data) {
			try {
				// Any failure in finding handle(int, PlayerVariables) or in calling it, including
				// an exception thrown inside handle, is swallowed, so a renamed class or changed
				// signature leaves syncs with no effect and no log.
				Class<?> handler = Class.forName("com.evtenor.mitosisct.client.ClientSyncHandler");
				handler.getMethod("handle", int.class, PlayerVariables.class).invoke(null, target, data);
			} catch (ReflectiveOperationException ignored) {
			}
		}
	}
}
