/*
 * Sets up the mod's network channel, registers its entity and sound registries and the clone
 * attributes, and runs delayed work on the server. The constructor puts the registries and the
 * attribute listener on the mod event bus. It registers this instance on the Forge bus so that
 * tick receives server ticks. queueServerWork adds entries to a shared concurrent queue, and tick
 * counts them down at the end of each server tick. addNetworkMessage gives out increasing ids on
 * the one shared channel.
 */
package com.evtenor.mitosisct;

import com.evtenor.mitosisct.init.MitosisEntities;
import com.evtenor.mitosisct.init.MitosisSounds;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod("mitosis_ct")
public class MitosisCTMod {
    public static final String MODID = "mitosis_ct";
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Client and server accept each other only when both report exactly PROTOCOL_VERSION, since
     * both acceptance checks use equals.
     */
    public static final SimpleChannel PACKET_HANDLER = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MODID, MODID), () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);
    /**
     * This is the next free message id. It goes up by one per addNetworkMessage call, so every id
     * depends on the order of registration.
     */
    private static int messageID = 0;
    /**
     * Each entry pairs an action with its remaining ticks. The queue is concurrent, so entries
     * added while tick is iterating do not break that iteration.
     */
    private static final Collection<AbstractMap.SimpleEntry<Runnable, Integer>> workQueue = new ConcurrentLinkedQueue<>();

    public MitosisCTMod() {
        // The work queue is counted on the Forge bus; registries and clone attributes hang on the mod bus.
        MinecraftForge.EVENT_BUS.register(this);
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        MitosisEntities.REGISTRY.register(bus);
        MitosisSounds.REGISTRY.register(bus);
        bus.addListener(MitosisEntities::registerAttributes);
    }

    /** Registers a message type under the next free id; both sides must register in the same order. */
    public static <T> void addNetworkMessage(Class<T> messageType, BiConsumer<T, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, T> decoder, BiConsumer<T, Supplier<NetworkEvent.Context>> messageConsumer) {
        PACKET_HANDLER.registerMessage(messageID, messageType, encoder, decoder, messageConsumer);
        messageID++;
    }

    /** Runs the action once the given number of server ticks has ended. */
    public static void queueServerWork(int tick, Runnable action) {
        // The count is decremented before it is checked, so a tick of 0 or 1 runs at the next tick
        // end, and so does any negative value.
        workQueue.add(new AbstractMap.SimpleEntry<>(action, tick));
    }

    @SubscribeEvent
    public void tick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            List<AbstractMap.SimpleEntry<Runnable, Integer>> actions = new ArrayList<>();
            // Every entry is decremented, and those reaching zero or below are collected. For
            // example, an entry queued with 3 runs at the end of the third server tick after it
            // was queued.
            workQueue.forEach(work -> {
                work.setValue(work.getValue() - 1);
                if (work.getValue() <= 0) {
                    actions.add(work);
                }
            });
            // Finished entries are removed before any action runs. An action that queues new work
            // therefore adds entries that only the next tick will count down.
            workQueue.removeAll(actions);
            actions.forEach(work -> work.getKey().run());
        }
    }
}
