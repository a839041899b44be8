// Stand-in for the base mod's player variables: one capability of public fields per player.
package cursedfate.network;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, modid = "cursedfate")
public class CursedfateModVariables {
    public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY =
        CapabilityManager.get(new CapabilityToken<PlayerVariables>() {
        });

    @SubscribeEvent
    public static void register(RegisterCapabilitiesEvent event) {
        event.register(PlayerVariables.class);
    }

    public static PlayerVariables get(Entity entity) {
        return entity.getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(new PlayerVariables());
    }

    @Mod.EventBusSubscriber(modid = "cursedfate")
    public static class Attach {
        @SubscribeEvent
        public static void attach(AttachCapabilitiesEvent<Entity> event) {
            if (!(event.getObject() instanceof Player)) return;
            PlayerVariables variables = new PlayerVariables();
            event.addCapability(new ResourceLocation("cursedfate", "player_variables"), new ICapabilityProvider() {
                @Override
                public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
                    return cap == PLAYER_VARIABLES_CAPABILITY ? LazyOptional.of(() -> variables).cast() : LazyOptional.empty();
                }
            });
        }
    }

    public static class PlayerVariables {
    public String Technique = "";
    public String Menu = "";
    public boolean InnateMenuOpened, RerollCustomCT, Flow, RCTUnlocked, RCT, holdability;
    public double AbilityToCast, AbilityNumHeld, AbilityToBind, GuiFlowChantToBind;
    public double CursedEnegry, CursedEnegryMax, Output, InnateMastery, RCTNumber;
    public double AbilityNum1, AbilityNum2, AbilityNum3, AbilityNum4, AbilityNum5, AbilityNum6, AbilityNum7, AbilityNum8, AbilityNum9, AbilityNum10, AbilityNum11, AbilityNum12, AbilityNum13, AbilityNum14, AbilityNum15, AbilityNum16, AbilityNum17, AbilityNum18, AbilityNum19, AbilityNum20, AbilityNum21, AbilityNum22;
    public double AbilityChantFlow1, AbilityChantFlow2, AbilityChantFlow3, AbilityChantFlow4, AbilityChantFlow5, AbilityChantFlow6, AbilityChantFlow7, AbilityChantFlow8, AbilityChantFlow9, AbilityChantFlow10, AbilityChantFlow11, AbilityChantFlow12, AbilityChantFlow13, AbilityChantFlow14, AbilityChantFlow15, AbilityChantFlow16, AbilityChantFlow17, AbilityChantFlow18, AbilityChantFlow19, AbilityChantFlow20, AbilityChantFlow21, AbilityChantFlow22;
    public double abilitycooldown1, abilitycooldown2, abilitycooldown3, abilitycooldown4, abilitycooldown5, abilitycooldown6, abilitycooldown7, abilitycooldown8, abilitycooldown9, abilitycooldown10, abilitycooldown11, abilitycooldown12, abilitycooldown13, abilitycooldown14, abilitycooldown15, abilitycooldown16, abilitycooldown17, abilitycooldown18, abilitycooldown19, abilitycooldown20, abilitycooldown21, abilitycooldown22;
    public boolean holdability1, holdability2, holdability3, holdability4, holdability5, holdability6, holdability7, holdability8, holdability9, holdability10, holdability11;
    public double MenuAbilitySlotId1, MenuAbilitySlotId2, MenuAbilitySlotId3, MenuAbilitySlotId4, MenuAbilitySlotId5, MenuAbilitySlotId6;
    public double MenuAbilityChantFlow1, MenuAbilityChantFlow2, MenuAbilityChantFlow3, MenuAbilityChantFlow4, MenuAbilityChantFlow5, MenuAbilityChantFlow6;
    public String MenuAbilityName1 = "", MenuAbilityName2 = "", MenuAbilityName3 = "", MenuAbilityName4 = "", MenuAbilityName5 = "", MenuAbilityName6 = "";

        public void syncPlayerVariables(Entity entity) { // the stand-in keeps a single copy, so nothing is sent
        }

        /** A menu click: the selected ability and its chant-flow flag go into slot N, and the selection clears. */
        public void bindSelected(int slot) {
            try {
                getClass().getField("AbilityNum" + slot).setDouble(this, AbilityToBind);
                getClass().getField("AbilityChantFlow" + slot).setDouble(this, GuiFlowChantToBind);
            } catch (ReflectiveOperationException exception) {
                throw new IllegalArgumentException("No ability slot " + slot, exception);
            }
            AbilityToBind = 0;
            GuiFlowChantToBind = 0;
        }
    }
}
