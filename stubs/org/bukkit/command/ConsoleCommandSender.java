/* Stand-in for Paper's console (stubs/, not the real API): holds every permission, keeps what it was sent. */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class ConsoleCommandSender implements CommandSender {

    /** Stand-in host: every line the console was sent. */
    public final List<String> received = new ArrayList<>();

    @Override
    public void sendMessage(String message) {
        received.add(message);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
