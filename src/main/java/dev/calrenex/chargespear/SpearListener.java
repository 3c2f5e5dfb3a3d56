/*
 * Implements a spear weapon as a Bukkit listener. Right-clicking starts a per-player Charge, and a
 * scheduled loop that runs every tick advances each charge. While the hand stays raised, the loop
 * swaps the item's custom model data for animation frames, updates an action-bar meter and fires
 * charged strikes. Left clicks and melee attacks become jabs limited by a cooldown, with an
 * optional Lunge dash. Both kinds of strike go through strike(), which ray-traces along the aim
 * and applies damage, knockback, dismount, fire and stats to the nearest targets. Per-player maps
 * shared by the handlers and the loop are cleared on quit.
 */
package dev.calrenex.chargespear;

import com.destroystokyo.paper.event.player.PlayerLaunchProjectileEvent;

import io.papermc.paper.event.player.PrePlayerAttackEntityEvent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.FluidCollisionMode;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Trident;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/**
 * Handles the charge spear: hold to charge, charged strikes, left-click jabs with Lunge,
 * the model FX frames and the charge bar.
 */
final class SpearListener implements Listener {

    /**
     * Checked with ">", so a charge survives through tick 600 and is dropped on tick 601.
     */
    private static final int MAX_CHARGE_TICKS = 600; // 30s cap
    private final SpearPlugin plugin;
    /**
     * Holds at most one Charge per player, because onInteract uses putIfAbsent. Entries leave
     * through the tick loop, a throw attempt, a slot change, quit or shutdown.
     */
    private final Map<UUID, Charge> charges = new HashMap<>();

    SpearListener(SpearPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Stays null until start() runs, which is why shutdown() checks it before cancelling.
     */
    private BukkitTask task;

    /** Starts the per-player charge tick loop. */
    void start() {
        // A delay and period of one tick run tick() once per server tick, so Charge.ticks counts
        // held ticks and dividing by 20 gives seconds.
        task = plugin.getServer().getScheduler().runTaskTimer(plugin, this::tick, 1L, 1L);
    }

    /** Is the player currently charging? */
    boolean isBusy(UUID id) {
        return charges.containsKey(id);
    }

    /** Cancels the tick loop and clears any visible HUDs. */
    void shutdown() {
        if (task != null) task.cancel();
        // Only the action bar is cleared here; model data already written to items is left
        // unchanged.
        for (Charge c : charges.values()) {
            if (c.player.isOnline()) clearBar(c.player);
        }
        charges.clear();
    }

    /** Clicking a block with the spear never uses the block. */
    @EventHandler
    public void onBlockInteract(PlayerInteractEvent e) {
        // Only block clicks are handled. Denying the block's use stops the clicked block's own
        // interaction, but it does not touch useItemInHand, so onInteract can still start a charge
        // from the same event.
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK && e.getAction() != Action.LEFT_CLICK_BLOCK) return;
        if (plugin.isChargeSpear(e.getItem())) e.setUseInteractedBlock(Event.Result.DENY);
    }

    /** Never damage blocks with the spear. */
    @EventHandler
    public void onBlockDamage(BlockDamageEvent e) {
        if (plugin.isChargeSpear(e.getItemInHand())) e.setCancelled(true);
    }

    /** Right-click with the spear starts charging. */
    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        // The off-hand fires its own interact event, so this check keeps a second Charge attempt
        // from starting.
        if (e.getHand() != EquipmentSlot.HAND) return;
        Action a = e.getAction();
        if (a != Action.RIGHT_CLICK_AIR && a != Action.RIGHT_CLICK_BLOCK) return;
        // Respects any earlier handler that denied using the item.
        if (e.useItemInHand() == Event.Result.DENY) return;
        if (!plugin.isChargeSpear(e.getItem())) return;

        Player p = e.getPlayer();
        // putIfAbsent keeps the existing Charge, so repeated right-click events during one hold do
        // not reset its tick count. The debug line is sent only when a new charge starts.
        if (charges.putIfAbsent(p.getUniqueId(), new Charge(p)) == null)
            debug(p, "sarj basladi: legacy");
    }

    /** The spear is never thrown; a throw attempt ends the current charge. */
    @EventHandler(ignoreCancelled = true)
    public void onLaunch(PlayerLaunchProjectileEvent e) {
        if (!(e.getProjectile() instanceof Trident)) return;
        if (!plugin.isChargeSpear(e.getItemStack())) return;

        // Firlatmayi iptal et ve sarji sifirla.
        e.setCancelled(true);

        Player p = e.getPlayer();
        Charge c = charges.remove(p.getUniqueId());
        // Frame 0 of kind 0 puts the held spear back on its tier's base model.
        if (c != null) { clearBar(p); applyFx(p, p.getInventory().getHeldItemSlot(), 0, 0); }
        // Computed after removal, so the value is only used by the debug line below; without a
        // charge it reports 0.
        double charge = c == null ? 0 : chargeOf(c, e.getItemStack());

        debug(p, "firlatma olayi: sarj=" + String.format("%.2f", charge));
    }

    /** Switching slots ends the charge and resets the previous slot's model. */
    @EventHandler
    public void onHeldChange(PlayerItemHeldEvent e) {
        Player p = e.getPlayer();
        Charge c = charges.remove(p.getUniqueId());
        if (c != null) clearBar(p);
        // Runs even when no charge existed. applyFx does nothing unless the previous slot still
        // holds a spear.
        applyFx(p, e.getPreviousSlot(), 0, 0);
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent e) {
        ItemStack s = e.getItemDrop().getItemStack();
        // Any animation model value is reset before the item leaves the player. The stack is then
        // written back with setItemStack so the dropped entity carries it.
        normalizeFx(s);
        e.getItemDrop().setItemStack(s);
    }

    @EventHandler
    public void onPickup(PlayerPickupItemEvent e) {
        ItemStack s = e.getItem().getItemStack();
        normalizeFx(s);
        // Same reset as on drop, applied to picked-up spears that still carry a frame value.
        e.getItem().setItemStack(s);
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        // Each stack in the death drop list is reset in place before it spawns.
        for (ItemStack s : e.getDrops()) normalizeFx(s);
    }

    /** Drop per-player state on quit. */
    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        UUID id = e.getPlayer().getUniqueId();
        // Removing all five per-player maps keeps cooldowns, hit delays and motion samples from
        // leaking across sessions; no bar is cleared because the player is gone.
        charges.remove(id);
        jabReadyTick.remove(id);
        chargeHitReady.remove(id);
        lastPos.remove(id);
        motion.remove(id);
    }

    // ===== Sarj zaman cizelgesi tick catisi =====

    private void tick() {
        // Runs even when nobody is charging, so jab strikes also see up-to-date movement.
        updateMotion();
        if (charges.isEmpty()) return;
        // Used only for the debug message on an early release; it is never below 1.
        int minTicks = Math.max(1, plugin.getConfig().getInt("combat.min-ticks", 3));
        // An explicit iterator lets it.remove() drop charges while walking the map.
        Iterator<Charge> it = charges.values().iterator();
        while (it.hasNext()) {
            Charge c = it.next();
            Player p = c.player;
            ItemStack held = p.getInventory().getItemInMainHand();
            int slot = p.getInventory().getHeldItemSlot();
            // A charge ends if the player is offline, dead or no longer holds a spear in the main
            // hand. The bar and model are reset only when the player is still online.
            if (!p.isOnline() || p.isDead() || !plugin.isChargeSpear(held)) {
                it.remove();
                if (p.isOnline()) { clearBar(p); applyFx(p, slot, 0, 0); }
                continue;
            }
            // Incremented before any checks, so the first loop after the right-click sees ticks =
            // 1.
            c.ticks++;
            if (c.ticks > MAX_CHARGE_TICKS) {
                it.remove(); clearBar(p); applyFx(p, slot, 0, 0); continue;
            }
            boolean raised = p.isHandRaised();
            // Latches once the hand has been raised, so a later lowering is recognised as a
            // release.
            if (raised) c.raised = true;
            if (c.raised && !raised) {
                it.remove(); clearBar(p); applyFx(p, slot, 0, 0);
                debug(p, "birakildi: tick=" + c.ticks + " sarj=" + String.format("%.2f", chargeOf(c, held)));
                // Releasing clears this attacker's per-target delays, so the next charge can hit
                // the same targets at once.
                chargeHitReady.remove(p.getUniqueId());
                if (c.ticks < minTicks) debug(p, "cok kisa basildi (min " + minTicks + " tick)");
                continue;
            }
            // If the hand never rises within 4 ticks, the right-click was not a held use and the
            // charge is discarded.
            if (!c.raised && c.ticks >= UNRAISED_GRACE_TICKS) {
                it.remove(); clearBar(p); applyFx(p, slot, 0, 0); continue;
            }
            if (c.raised) {
                // The frame is capped at activation - 1. For tier 0 (15 activation ticks), frames
                // run 0 to 14 and then stay on 14.
                int chargeFrames = Math.max(1, CHARGE_ACTIVATION_TICKS[tierIndex(held)]);
                applyFx(p, slot, 2, Math.min(chargeFrames - 1, c.ticks));
                int activation = CHARGE_ACTIVATION_TICKS[tierIndex(held)];
                // Equality makes the activation sound play exactly once per charge.
                if (c.ticks == activation) {
                    playSpearSound(p, p.getEyeLocation(), held, "use", 1f, TIER_PITCH[tierIndex(held)]);
                }
                if (c.ticks >= activation) {
                    // Elapsed time is measured from activation. For tier 0 at ticks = 115, (115 -
                    // 15) / 20 = 5.0 s, which is not below 5.0, so the stage is 2.
                    int stage = chargeStage(held, (c.ticks - activation) / 20.0);
                    // Strikes on every tick while a stage is active, with charge 1.0 marking it as
                    // charged. Repeat hits on one target are throttled by CHARGE_HIT_DELAY_TICKS
                    // inside strike().
                    if (stage > 0) strike(p, held, 1.0, stage);
                }
                sendBar(p, chargeOf(c, held));
                // Particles appear every third tick once the charge is past 30%.
                if (c.ticks % 3 == 0 && chargeOf(c, held) > 0.3
                        && plugin.getConfig().getBoolean("premium.charge-particles", true)) {
                    p.getWorld().spawnParticle(Particle.CRIT,
                            p.getLocation().add(0, 1, 0), 2, 0.2, 0.2, 0.2, 0);
                }
            }
        }
    }

    /** Records each online player's movement since the previous tick. */
    private void updateMotion() {
        for (Player p : Bukkit.getOnlinePlayers()) {
            Vector now = p.getLocation().toVector();
            // put returns the previous sample, so a player's first tick yields a zero vector.
            Vector prev = lastPos.put(p.getUniqueId(), now);
            Vector d = prev == null ? new Vector() : now.clone().subtract(prev);
            // 100 is 10 squared, so any jump longer than 10 blocks in one tick counts as no
            // movement.
            if (d.lengthSquared() > 100) d = new Vector(); // ignore teleports
            motion.put(p.getUniqueId(), d);
        }
    }

    /**
     * Returns blocks per second. Players use the tracked per-tick displacement, because their
     * velocity does not reflect walking; other entities use velocity × 20.
     */
    private Vector motionPerSec(Entity e) {
        if (e instanceof Player pl) {
            Vector m = motion.get(pl.getUniqueId());
            return m == null ? new Vector() : m.clone().multiply(20);
        }
        return e.getVelocity().multiply(20);
    }

    /**
     * Levels below 1 count as 1. Without a config value for the level, level 2 gives 0.458 × 2 =
     * 0.916.
     */
    private double impulse(int level) {
        int lvl = Math.max(1, level);
        return plugin.getConfig().getDouble("lunge.impulse." + lvl, 0.458 * lvl);
    }

    /**
     * Which charge stage (1-3) is active for the given time since activation, or 0 once all
     * stages have passed.
     */
    private int chargeStage(ItemStack item, double elapsed) {
        // For tier 0 the stage boundaries fall at 5, 10 and 15 seconds after activation; beyond 15
        // s the result is 0 and no more strikes fire.
        int i = tierIndex(item);
        double s1 = STAGE1_SEC[i], s2 = STAGE2_SEC[i], s3 = STAGE3_SEC[i];
        if (elapsed < s1) return 1;
        if (elapsed < s1 + s2) return 2;
        if (elapsed < s1 + s2 + s3) return 3;
        return 0;
    }

    // ===== Combat =====

    /**
     * The strike. charge &le; 0 = a jab. charge &gt; 0 = charged strike.
     * Hits the nearest valid target(s) along the aim line. Returns how many entities were affected.
     */
    private int strike(Player p, ItemStack weapon, double charge, int stage) {
        // Config is read on every strike, so reloaded values apply at once.
        FileConfiguration cfg = plugin.getConfig();
        double reach = cfg.getDouble("combat.reach", 4.5);
        int maxTargets = Math.max(1, cfg.getInt("combat.max-targets", 3));
        double knockback = cfg.getDouble("combat.knockback", 0.6);

        int sharp = enchant(weapon, Enchantment.SHARPNESS);
        int fire = enchant(weapon, Enchantment.FIRE_ASPECT);
        int knock = enchant(weapon, Enchantment.KNOCKBACK);
        int lungeLvl = enchant(weapon, lungeEnchant());
        int tierIdx = tierIndex(weapon);
        boolean charged = charge > 0;
        // Sharpness 3 gives 0.5 × 3 + 0.5 = 2.0 extra damage for both jabs and charged strikes.
        double sharpBonus = sharp > 0 ? (0.5 * sharp + 0.5) : 0;
        debug(p, "buyu: keskinlik=" + sharp + " ates=" + fire + " itme=" + knock + " lunge=" + lungeLvl);

        World w = p.getWorld();
        Location eye = p.getEyeLocation();
        Vector start = eye.toVector();
        Vector dir = eye.getDirection().normalize();
        // This is the attacker's speed along the aim in blocks per second; it is negative when
        // backing away.
        double attackerSpeed = dir.dot(motionPerSec(p));
        // With the default 0.6 and Knockback II, the push is 0.6 × 2 = 1.2.
        double pushScale = knockback * (1 + 0.5 * knock);

        // Sense the block in front so we don't hit through walls.
        if (!charged) playSpearSound(p, eye, weapon, "attack", 1f, TIER_PITCH[tierIdx]);
        // Fluids are ignored and passable blocks are skipped, so reach stops only at the first
        // solid block along the aim.
        RayTraceResult blockHit = w.rayTraceBlocks(eye, dir, reach, FluidCollisionMode.NEVER, true);
        // A block hit shortens the range to its distance from the eye, which keeps targets behind
        // walls out of reach.
        double maxDist = blockHit == null ? reach
                : Math.max(0, blockHit.getHitPosition().distance(start));

        // Collect entities along the aim line, up to the first solid block, using a slightly
        // enlarged bounding box for each target.
        BoundingBox sweep = BoundingBox.of(start, start.clone().add(dir.clone().multiply(maxDist)))
                .expand(0.5);
        List<Hit> hits = new ArrayList<>();
        for (Entity ent : w.getNearbyEntities(sweep, other -> isValidTarget(p, other))) {
            RayTraceResult r = ent.getBoundingBox()
                    .expand(HITBOX_MARGIN)
                    .rayTrace(start, dir, maxDist);
            if (r == null) continue;
            double distSq = start.distanceSquared(r.getHitPosition());
            // Targets closer than the minimum reach are skipped.
            if (distSq < MIN_REACH_SQ) continue;
            // The cast holds because isValidTarget accepts only LivingEntity.
            hits.add(new Hit((LivingEntity) ent, distSq));
        }
        if (hits.isEmpty()) return 0;

        // Closest first.
        hits.sort(Comparator.comparingDouble(Hit::distSq));

        Vector push = new Vector(dir.getX(), 0, dir.getZ());
        // When looking straight up or down the horizontal part is near zero and is left unscaled,
        // giving almost no push.
        if (push.lengthSquared() > 1e-6) push.normalize().multiply(pushScale);

        int nowTick = Bukkit.getCurrentTick();
        // The per-target delay map exists only for charged strikes; jabs rely on the jab cooldown
        // instead.
        Map<UUID, Integer> ready = charged
                ? chargeHitReady.computeIfAbsent(p.getUniqueId(), k -> new HashMap<>())
                : null;

        int affected = 0;
        Location soundAt = null;
        for (Hit h : hits) {
            // The cap counts affected targets, so skipped targets do not use up a slot.
            if (affected >= maxTargets) break;
            LivingEntity target = h.entity();

            boolean dealsDamage;
            boolean dealsKnockback;
            boolean dealsDismount;
            double damage;
            if (!charged) {
                dealsDamage = true;
                dealsKnockback = true;
                dealsDismount = false;
                damage = JAB_DAMAGE[tierIdx] + sharpBonus;
            } else {
                Integer next = ready.get(target.getUniqueId());
                if (next != null && nowTick < next) continue;

                double targetSpeed = dir.dot(motionPerSec(target));
                // This is the closing speed. An attacker at 8 b/s against a target moving away at
                // 2 b/s gives 6, which meets 4.6 and deals damage.
                double relative = Math.max(0, attackerSpeed - targetSpeed);
                dealsDamage = relative >= CHARGE_MIN_DAMAGE_SPEED;
                // Knockback needs stage 1 or 2 and the attacker's own speed. Dismount needs stage
                // 1 and the tier's threshold, for example 14 b/s at tier 0.
                dealsKnockback = stage <= 2 && attackerSpeed >= CHARGE_MIN_KNOCKBACK_SPEED;
                dealsDismount = stage == 1 && attackerSpeed >= DISMOUNT_SPEED[tierIdx];

                // The delay is recorded before the no-effect check, so even a pass with no effect
                // waits 10 ticks before this target is tried again.
                ready.put(target.getUniqueId(), nowTick + CHARGE_HIT_DELAY_TICKS);
                if (!dealsDamage && !dealsKnockback && !dealsDismount) continue;
                // With tier 0 and relative speed 6, damage is 1 + floor(6 × 0.7) = 1 + 4 = 5, plus
                // any Sharpness bonus.
                damage = 1.0 + Math.floor(relative * CHARGE_MULTIPLIER[tierIdx]) + sharpBonus;
            }

            // Absorption is included, so a hit that only removes absorption still counts as dealt
            // damage.
            double before = target.getHealth() + target.getAbsorptionAmount();
            if (dealsDamage) {
                // The flag makes onJabHit ignore the damage event that target.damage raises, which
                // prevents a recursive jab. The finally block clears it even if the call throws.
                ownStrike = true;
                try { target.damage(damage, p); } finally { ownStrike = false; }
            }
            double after = target.isDead() ? 0
                    : target.getHealth() + target.getAbsorptionAmount();
            // Damage counts only if health actually fell, so a hit that armor, invulnerability or
            // another plugin cancels does not count.
            boolean dealtDamage = dealsDamage && after < before;
            boolean dismounted = false;
            if (dealsDismount && target.isInsideVehicle()) {
                target.leaveVehicle();
                dismounted = true;
            }
            // A target with no effect is neither counted nor charged durability.
            if (!dealtDamage && !dealsKnockback && !dismounted) {
                continue;
            }

            affected++;
            if (soundAt == null) soundAt = target.getLocation();
            plugin.stats().hit(p, charged);
            // Durability is used once per affected target, so a multi-target hit costs several
            // points.
            plugin.damageItem(p);

            if (!target.isDead() && dealsKnockback) {
                Vector v = target.getVelocity().add(push);
                // Guarantees at least 0.25 upward velocity so the knockback lifts the target.
                v.setY(Math.max(v.getY(), 0.25));
                target.setVelocity(v);
            }
            if (fire > 0 && !target.isDead()) {
                target.setFireTicks(Math.max(target.getFireTicks(), fire * 80));
            }
            w.spawnParticle(Particle.CRIT, target.getEyeLocation(), 12, 0.3, 0.3, 0.3, 0.1);

            if (target.isDead()) {
                String victim = target instanceof Player vp ? vp.getName()
                        : target.getType().name().toLowerCase(Locale.ROOT);
                String tierName = String.valueOf(plugin.tierOf(weapon));
                plugin.stats().kill(p, tierName, victim);
            }
        }
        if (affected > 0 && soundAt != null) {
            // One hit sound plays per strike, at the first affected target.
            playSpearSound(p, soundAt, weapon, "hit", 1f, TIER_PITCH[tierIdx]);
        }
        return affected;
    }

    /**
     * distSq is kept only to sort hits nearest first.
     */
    private record Hit(LivingEntity entity, double distSq) {}

    // ===== Jab =====

    private final Map<UUID, Integer> jabReadyTick = new HashMap<>();

    /** Last-seen position and per-tick movement per player. */
    private final Map<UUID, Vector> lastPos = new HashMap<>();
    /**
     * Holds each player's movement over the last tick. It is zero on the first sample and after
     * any jump over 10 blocks.
     */
    private final Map<UUID, Vector> motion = new HashMap<>();
    private boolean ownStrike;          // set when the plugin hurts the target itself

    /** A jab, limited by the tier's cooldown. */
    private void jabStrike(Player p, ItemStack item) {
        if (!plugin.isChargeSpear(item)) return;
        int now = Bukkit.getCurrentTick();
        Integer ready = jabReadyTick.get(p.getUniqueId());
        // The cooldown makes the three entry points (left click, pre-attack, damage event) produce
        // one jab even when a single swing fires several of them.
        if (ready != null && now < ready) return;
        int idx = tierIndex(item);
        int cd = JAB_COOLDOWN_TICKS[idx];
        // The cooldown is consumed before the strike runs, even if no target is hit. Tier 0 waits
        // 13 ticks.
        jabReadyTick.put(p.getUniqueId(), now + cd);
        startJabAnimation(p, idx, cd);
        lunge(p, item);
        strike(p, item, 0, 0);
    }

    /**
     * The slot is captured once, so frames keep going to that slot if the player switches. After
     * cooldownTicks frames (0 to cooldownTicks - 1) it resets to the base model and cancels
     * itself.
     */
    private void startJabAnimation(Player p, int tierIdx, int cooldownTicks) {
        int slot = p.getInventory().getHeldItemSlot();
        new BukkitRunnable() {
            int tick = 0;
            @Override public void run() {
                if (!p.isOnline() || tick >= cooldownTicks) {
                    applyFx(p, slot, 0, 0); cancel(); return;
                }
                applyFx(p, slot, 1, tick);
                tick++;
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    private void applyFx(Player p, int slot, int kind, int frame) {
        // Only slots 0 to 40 of the player inventory are accepted; out-of-range slots are ignored.
        if (slot < 0 || slot > 40) return;
        ItemStack it = p.getInventory().getItem(slot);
        if (!plugin.isChargeSpear(it)) return;
        int tier = tierIndex(it);
        // Kind 0 is the base model tier + 1, so tier 0 gives 1. Other kinds take their value from
        // SpearPlugin.fxCmd.
        int cmd = kind == 0 ? tier + 1
                : SpearPlugin.fxCmd(kind, frame, tier);
        ItemMeta meta = it.getItemMeta();
        if (meta == null) return;
        // Skipping unchanged values avoids rewriting the item on every tick of a charge.
        if (meta.hasCustomModelData() && meta.getCustomModelData() == cmd) return;
        meta.setCustomModelData(cmd);
        it.setItemMeta(meta);
        // The edited meta is written back to the inventory slot so the client sees the new model.
        p.getInventory().setItem(slot, it);
    }

    /** Strip any leaked FX override before an item changes location. */
    private void normalizeFx(ItemStack it) {
        if (!plugin.isChargeSpear(it)) return;
        ItemMeta meta = it.getItemMeta();
        // Only values of 1000 or more are treated as animation overrides; base values are left
        // unchanged.
        if (meta == null || !meta.hasCustomModelData() || meta.getCustomModelData() < 1000) return;
        meta.setCustomModelData(tierIndex(it) + 1);
        it.setItemMeta(meta);
    }

    private void playSpearSound(Player p, Location loc, ItemStack item, String action, float volume, float pitch) {
        String tier = plugin.tierOf(item);
        if (tier == null) tier = "wooden";
        // For example, a wooden spear's hit plays "myspear.wooden.hit"; an unknown tier falls back
        // to "wooden". The sound is played through the world, so nearby players hear it too.
        String sound = "myspear." + tier + "." + action;
        p.getWorld().playSound(loc, sound, SoundCategory.PLAYERS, volume, pitch);
    }

    /** The Lunge push of a jab, if the spear has Lunge. */
    private void lunge(Player p, ItemStack item) {
        // lungeEnchant() can return null, in which case enchant() gives 0 and no lunge happens.
        int level = enchant(item, lungeEnchant());
        if (level <= 0) return;
        FileConfiguration cfg = plugin.getConfig();
        if (!cfg.getBoolean("lunge.enabled", true)) return;

        // No lunge while riding, gliding or in water.
        if (p.isInsideVehicle() || p.isGliding() || p.isInWater()) {
            debug(p, "lunge yok (binme / elytra / su)");
            return;
        }
        // Outside creative, Lunge needs at least 7 food.
        if (p.getGameMode() != GameMode.CREATIVE && p.getFoodLevel() < 7) {
            debug(p, "lunge yok (aciklik < 7)");
            return;
        }

        // Dash along the yaw-derived ground direction.
        float yaw = p.getLocation().getYaw();
        double rad = Math.toRadians(yaw);
        // Pitch is ignored. Yaw 0 gives (0, 0, 1) and yaw 90 gives (-1, 0, 0).
        double dirX = -Math.sin(rad), dirZ = Math.cos(rad);

        double imp = impulse(level);
        Vector horizontal = new Vector(dirX, 0, dirZ).multiply(imp);
        // The impulse is added to the current velocity rather than replacing it, so momentum
        // carries over.
        p.setVelocity(p.getVelocity().add(horizontal));

        // Lunge costs exhaustion per level.
        if (cfg.getBoolean("combat.lunge-hunger", true)) {
            // The cost is 4 per level; level 3 adds 4 + 4 × 2 = 12 exhaustion.
            p.setExhaustion(p.getExhaustion() + 4.0f + 4.0f * (level - 1));
        }

        plugin.damageItem(p);
        // The sound index is clamped to 1 through 3, so higher Lunge levels reuse the level-3
        // sound.
        p.getWorld().playSound(p.getLocation(), "myspear.lunge_" + Math.min(3, Math.max(1, level)), SoundCategory.PLAYERS, 1f, 1f);
        debug(p, "lunge L" + level + " itki=" + String.format(Locale.ROOT, "%.3f", imp));
    }

    // ===== Helpers =====

    private double chargeOf(Charge c, ItemStack item) {
        int i = tierIndex(item);
        // The full charge spans all three stages. Held ticks include the time before activation,
        // so tier 0 reaches 50% at 150 ticks (7.5 of 15 s).
        double total = STAGE1_SEC[i] + STAGE2_SEC[i] + STAGE3_SEC[i];
        double heldSec = c.ticks / 20.0;
        return Math.min(1.0, heldSec / total);
    }

    private boolean showBar() {
        return plugin.getConfig().getBoolean("combat.charge-bar", true);
    }

    private void sendBar(Player p, double charge) {
        if (!showBar()) return;
        // A charge of 0.46 fills round(4.6) = 5 of 10 segments and shows 46%.
        int filled = (int) Math.round(charge * BAR_SEGMENTS);
        String bar = "&a" + "\u007C".repeat(filled) + "&7" + "\u007C".repeat(BAR_SEGMENTS - filled);
        int pct = (int) Math.round(charge * 100);
        String text = plugin.msg(p, "charge-bar", "bar", bar, "pct", String.valueOf(pct));
        // The message text is parsed as section-sign legacy formatting.
        p.sendActionBar(LegacyComponentSerializer.legacySection().deserialize(text));
    }

    private void clearBar(Player p) {
        // Only sent when the bar is enabled, so turning it off mid-charge leaves the last bar to
        // fade on its own.
        if (showBar()) p.sendActionBar(Component.empty());
    }

    @EventHandler
    public void onLeftClick(PlayerInteractEvent e) {
        if (e.getHand() != EquipmentSlot.HAND) return;
        // Both air and block left clicks jab, even with no entity in front.
        if (e.getAction() != Action.LEFT_CLICK_AIR && e.getAction() != Action.LEFT_CLICK_BLOCK) return;
        Player p = e.getPlayer();
        ItemStack item = e.getItem();
        if (plugin.isChargeSpear(item)) jabStrike(p, item);
    }

    @EventHandler
    public void onPreAttack(PrePlayerAttackEntityEvent e) {
        Player p = e.getPlayer();
        ItemStack hand = p.getInventory().getItemInMainHand();
        if (!plugin.isChargeSpear(hand)) return;
        // Cancelling the vanilla attack means only strike() deals the spear's damage.
        e.setCancelled(true);
        jabStrike(p, hand);
    }

    @EventHandler
    public void onJabHit(EntityDamageByEntityEvent e) {
        // Catches spear-holder attacks that get past the pre-attack event, while skipping the
        // damage strike() itself causes.
        if (ownStrike) return;
        if (e.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) return;
        if (!(e.getDamager() instanceof Player p)) return;
        ItemStack hand = p.getInventory().getItemInMainHand();
        if (!plugin.isChargeSpear(hand)) return;
        e.setCancelled(true);
        jabStrike(p, hand);
    }

    private static int enchant(ItemStack item, Enchantment ench) {
        // A null item or a missing enchantment counts as level 0.
        if (item == null || ench == null) return 0;
        return item.getEnchantmentLevel(ench);
    }

    private static Enchantment lungeEnchant() {
        // Returns null on a server that has no minecraft:lunge enchantment.
        return Enchantment.getByKey(NamespacedKey.minecraft("lunge"));
    }

    private static boolean isValidTarget(Player attacker, Entity other) {
        if (!(other instanceof LivingEntity le)) return false;
        if (other.equals(attacker) || le.isDead()) return false;
        if (other instanceof ArmorStand) return false;
        if (other instanceof Player pl && pl.getGameMode() == GameMode.SPECTATOR) return false;
        return true;
    }

    private int tierIndex(ItemStack item) {
        String t = plugin.tierOf(item);
        // Unknown or missing tiers map to index 0, so they use the first tier's stats.
        int i = t == null ? -1 : SpearPlugin.TIERS.indexOf(t);
        return Math.max(0, i);
    }

    private void debug(Player p, String msg) {
        if (plugin.getConfig().getBoolean("combat.debug", false)) {
            p.sendMessage(ChatColor.GRAY + "[debug] " + msg);
        }
    }

    // ===== Per-player charge state =====

    private static final int UNRAISED_GRACE_TICKS = 4;

    // Per-tier tables, indexed by tierIndex().
    static final double[] JAB_DAMAGE = { 1.0, 2.0, 2.0, 3.0, 1.0, 4.0, 5.0 };
    /**
     * Each per-tier table has seven entries, so every index tierIndex returns must stay below
     * seven.
     */
    static final int[] JAB_COOLDOWN_TICKS = { 13, 15, 17, 19, 19, 21, 23 };
    static final double[] CHARGE_MULTIPLIER = { 0.7, 0.82, 0.82, 0.95, 0.7, 1.075, 1.2 };
    /**
     * These are ticks from right-click to activation; tier 6 activates after 8 ticks (0.4 s).
     */
    static final int[] CHARGE_ACTIVATION_TICKS = { 15, 14, 13, 12, 14, 10, 8 };
    /**
     * For tier 3, stage 1 ends 2.5 s after activation, stage 2 at 6.75 s and stage 3 at 11.25 s.
     */
    static final double[] STAGE1_SEC = { 5.0, 4.5, 4.0, 2.5, 3.5, 3.0, 2.5 };
    static final double[] STAGE2_SEC = { 5.0, 4.5, 4.25, 4.25, 5.0, 3.5, 3.0 };
    static final double[] STAGE3_SEC = { 5.0, 4.75, 4.25, 4.5, 5.25, 3.5, 3.25 };
    /**
     * Measured in blocks per second and compared against the attacker's own speed along the aim.
     */
    static final double[] DISMOUNT_SPEED = { 14.0, 13.0, 12.0, 11.0, 13.0, 10.0, 9.0 };

    /** Ticks before a charged strike may hit the same target again. */
    static final int CHARGE_HIT_DELAY_TICKS = 10;
    /**
     * Damage is gated on the closing speed, while knockback is gated on the attacker's own speed
     * alone.
     */
    static final double CHARGE_MIN_DAMAGE_SPEED = 4.6;
    static final double CHARGE_MIN_KNOCKBACK_SPEED = 5.1;
    static final float[] TIER_PITCH = { 1.20f, 1.10f, 1.05f, 1.00f, 1.15f, 0.92f, 0.85f };

    /**
     * Each target's box is enlarged by 0.125 on every side before the precise ray test.
     */
    private static final double HITBOX_MARGIN = 0.125;
    private static final double MIN_REACH_SQ = 4.0;

    /** Per attacker, the tick at which each target can be hit by a charged strike again. */
    private final Map<UUID, Map<UUID, Integer>> chargeHitReady = new HashMap<>();

    /**
     * ticks counts server ticks since the right-click, and raised latches once the hand has been
     * seen raised.
     */
    private static final class Charge {
        final Player player;
        int ticks;
        boolean raised;
        Charge(Player player) { this.player = player; }
    }

    /**
     * The bar is drawn with 10 segments, each one tenth of the full charge.
     */
    private static final int BAR_SEGMENTS = 10;
}
