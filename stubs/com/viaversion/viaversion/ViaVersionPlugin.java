/* Stand-in for the ViaVersion plug-in (stubs/, not the real library): enabled under the name "ViaVersion". */
package com.viaversion.viaversion;

import org.bukkit.plugin.java.JavaPlugin;

public class ViaVersionPlugin extends JavaPlugin {

    public ViaVersionPlugin() {
        init("ViaVersion", null);
    }
}
