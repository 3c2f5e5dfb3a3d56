/*
 * Attaches a Paper consumable data component to an item and reads it back, all through reflection
 * so the plugin still loads where that API is absent. HAS_CONSUMABLE is probed once at class load,
 * and every public method checks it first. applyConsumable builds the component and writes it with
 * setData. hasConsumable and hasConsumableAnimation read it back. Those two checks answer true
 * when the API is missing or the read throws, so callers get false only from a check that actually
 * ran.
 */
package dev.calrenex.chargespear;

import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

/**
 * Paper consumable bileseni uyumu. TUM erisim yansima ile ve savunma amacli: calistigi
 * sunucuda bir sinif/metot/deger yoksa sessizce geri duser. Animasyon istenen ad, yoksa
 * TRIDENT, o da yoksa SPEAR.
 */
final class Compat {

    /**
     * Common package prefix for every reflected Paper component class.
     */
    private static final String PKG = "io.papermc.paper.datacomponent.";

    /** Bu sunucuda consumable bileseni API'si var mi? */
    static final boolean HAS_CONSUMABLE = probe();

    /** build/uygulama hatasini tek seferlik logla. */
    private static boolean warned = false;

    private Compat() {
    }

    /**
     * Returns null instead of throwing, so probe can chain lookups with &&.
     */
    private static Class<?> cls(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /**
     * True only if all five classes resolve; the first missing one short-circuits the rest.
     */
    private static boolean probe() {
        return cls(PKG + "item.Consumable") != null
                && cls(PKG + "item.Consumable$Builder") != null
                && cls(PKG + "DataComponentTypes") != null
                && cls(PKG + "DataComponentType$Valued") != null
                && cls(PKG + "item.consumable.ItemUseAnimation") != null;
    }

    /** Enum adini bul; yoksa yakin muadilini, o da yoksa null dondur. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object animation(Class<?> animCls, String wanted) {
        // Search order is the requested name, then TRIDENT, then SPEAR. A null name means NONE;
        // otherwise the name is trimmed and upper-cased, so " spear " becomes SPEAR. The first
        // name present wins, so an unknown name such as "xyz" yields TRIDENT where that constant
        // exists.
        String[] tries = {wanted == null ? "NONE" : wanted.trim().toUpperCase(Locale.ROOT), "TRIDENT", "SPEAR"};
        for (String n : tries) {
            for (Object c : animCls.getEnumConstants()) {
                if (((Enum) c).name().equals(n)) {
                    return c;
                }
            }
        }
        // Null only when none of the three names exists; applyConsumable then returns false
        // without touching the item.
        return null;
    }

    /**
     * Item'a consumable bileseni uygular: animasyon {@code animationName}, hasConsumeParticles=false,
     * consumeSeconds=86400. Basariliysa true.
     */
    static boolean applyConsumable(ItemStack item, String animationName) {
        if (!HAS_CONSUMABLE) {
            return false;
        }
        try {
            Class<?> consumableCls = Class.forName(PKG + "item.Consumable");
            Class<?> builderCls = Class.forName(PKG + "item.Consumable$Builder");
            Class<?> animCls = Class.forName(PKG + "item.consumable.ItemUseAnimation");
            Class<?> dctCls = Class.forName(PKG + "DataComponentTypes");
            Class<?> valuedCls = Class.forName(PKG + "DataComponentType$Valued");
            // The enum constant is chosen before any builder work, so an unusable animation leaves
            // the item unchanged.
            Object anim = animation(animCls, animationName);
            if (anim == null) {
                return false;
            }
            // The setter results are discarded; build is later invoked on this same builder
            // object.
            Object builder = consumableCls.getMethod("consumable").invoke(null);
            // 86400 seconds is 24 hours of use before the consume completes.
            builderCls.getMethod("consumeSeconds", float.class).invoke(builder, 86400f);
            builderCls.getMethod("animation", animCls).invoke(builder, anim);
            builderCls.getMethod("hasConsumeParticles", boolean.class).invoke(builder, false);
            Object consumable = builderCls.getMethod("build").invoke(builder);
            Object type = dctCls.getField("CONSUMABLE").get(null);
            // setData is looked up by its (Valued, Object) signature because the component type
            // and value are only known reflectively here.
            ItemStack.class.getMethod("setData", valuedCls, Object.class).invoke(item, type, consumable);
            return true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // Only the first failure is logged; later failures just return false quietly.
            if (!warned) {
                warned = true;
                Bukkit.getLogger().warning("[ChargeSpear] consumable bileseni eklenemedi: " + e);
            }
            return false;
        }
    }

    /**
     * Item'in consumable bileseninde beklenen animasyon var mi? Build basarili olsa da
     * animasyonun istenen deger oldugunu dogrular.
     */
    static boolean hasConsumableAnimation(ItemStack item, String animationName) {
        // Without the component API there is nothing to verify, so the check passes.
        if (!HAS_CONSUMABLE) {
            return true;
        }
        try {
            Class<?> dctCls = Class.forName(PKG + "DataComponentTypes");
            Class<?> typeCls = Class.forName(PKG + "DataComponentType");
            Object type = dctCls.getField("CONSUMABLE").get(null);
            Object has = ItemStack.class.getMethod("hasData", typeCls).invoke(item, type);
            // A non-Boolean or false answer means the item has no consumable component.
            if (!(has instanceof Boolean) || !(boolean) has) {
                return false;
            }
            Object c = ItemStack.class.getMethod("getData", Class.forName(PKG + "DataComponentType$Valued"))
                    .invoke(item, type);
            if (c == null) {
                return false;
            }
            Object anim = Class.forName(PKG + "item.Consumable").getMethod("animation").invoke(c);
            // The name is normalised as in animation(), but without the TRIDENT/SPEAR fallbacks.
            // An item that received a fallback animation therefore reports false here.
            String want = animationName == null ? "NONE"
                    : animationName.trim().toUpperCase(Locale.ROOT);
            return anim instanceof Enum<?> e && e.name().equals(want);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return true; // dogrulanamadi → alarm verme
        }
    }

    /** Item consumable bilesenine sahip mi? */
    static boolean hasConsumable(ItemStack item) {
        if (!HAS_CONSUMABLE) {
            return true; // bu kurulusta bilesen API'si yok
        }
        try {
            Class<?> dctCls = Class.forName(PKG + "DataComponentTypes");
            Class<?> typeCls = Class.forName(PKG + "DataComponentType");
            Object type = dctCls.getField("CONSUMABLE").get(null);
            Object r = ItemStack.class.getMethod("hasData", typeCls).invoke(item, type);
            // Only a real Boolean true counts; anything else is reported as absent.
            return r instanceof Boolean && (boolean) r;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return true;
        }
    }
}
