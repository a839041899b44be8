// Stand-in for Forge's SimpleChannel: encodes a message and, with a client in this process, delivers it there.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Integer> indexByType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byIndex.putIfAbsent(index, new Message<>(encoder, decoder, handler)) != null) {
            throw new IllegalStateException(name + " already has a message " + index);
        }
        indexByType.put(type, index);
    }

    public boolean isRegistered(Class<?> type) {
        return indexByType.containsKey(type);
    }

    /**
     * The target is ignored: the message goes only to a client in this process, if any, and its
     * handler runs at once on the calling thread.
     */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Integer index = indexByType.get(message.getClass());
        if (index == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName());
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.writeInt(index);
        byIndex.get(index).encode(message, buffer);
        if (Minecraft.m_91087_() != null) {
            byIndex.get(buffer.readInt()).receive(buffer, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT));
        }
    }

    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        @SuppressWarnings("unchecked")
        void encode(Object message, FriendlyByteBuf buffer) {
            encoder.accept((M) message, buffer);
        }

        void receive(FriendlyByteBuf buffer, NetworkEvent.Context context) {
            handler.accept(decoder.apply(buffer), () -> context);
        }
    }
}
