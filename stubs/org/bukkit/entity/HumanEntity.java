/* Stand-in for Paper's HumanEntity (stubs/, not the real API): inventory, game mode, hunger, the raised hand. */
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity implements InventoryHolder {

    private final PlayerInventory inventory = new PlayerInventory(this);
    private GameMode gameMode = GameMode.SURVIVAL;
    private int foodLevel = 20;
    private float exhaustion;
    private InventoryView openView;
    protected boolean handRaised;

    public HumanEntity(Location location, EntityType type) {
        super(location, type);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int value) {
        foodLevel = value;
    }

    public float getExhaustion() {
        return exhaustion;
    }

    public void setExhaustion(float value) {
        exhaustion = value;
    }

    public boolean isHandRaised() {
        return handRaised;
    }

    public InventoryView openInventory(Inventory inv) {
        openView = new InventoryView(inv, inventory, this);
        return openView;
    }

    /**
     * Before any openInventory this gives null, where Paper returns the view of the player's own
     * inventory and crafting grid.
     */
    public InventoryView getOpenInventory() {
        return openView;
    }
}
