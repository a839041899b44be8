/*
 * Gives the game tests a shared setup: before each test a server is started and wrapped in a
 * console, and run feeds that console one line at a time, in order. The other helpers read state
 * back: a player by name, the base mod's and this mod's variables for an entity, and the
 * MitosisCloneEntity list that m_45976_ returns for the level from m_129783_.
 */
package com.evtenor.mitosisct;

import com.evtenor.mitosisct.entity.MitosisCloneEntity;
import com.evtenor.mitosisct.network.MitosisCTModVariables;

import cursedfate.network.CursedfateModVariables;

import java.util.List;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.BeforeEach;

/** Starts the stand-in game the way the console does and drives it with console lines. */
public abstract class GameTest {
    protected MinecraftServer server;
    private Main console;

    @BeforeEach
    void startGame() {
        server = Main.start();
        console = new Main(server);
    }

    /**
     * Lines run in the order given; an exception from any line stops the rest and fails the test.
     */
    protected void run(String... lines) throws Exception {
        for (String line : lines) {
            console.run(line);
        }
    }

    protected ServerPlayer player(String name) {
        return server.m_6846_().m_11255_(name);
    }

    protected static CursedfateModVariables.PlayerVariables base(Entity entity) {
        return CursedfateModVariables.get(entity);
    }

    protected static MitosisCTModVariables.PlayerVariables vars(Entity entity) {
        return MitosisCTModVariables.get(entity);
    }

    protected List<MitosisCloneEntity> clones() {
        return server.m_129783_().m_45976_(MitosisCloneEntity.class, null);
    }
}
