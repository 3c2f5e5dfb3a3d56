/* Stand-in for Paper's Command (stubs/, not the real API): a command from plugin.yml. */
package org.bukkit.command;

public class Command {

    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
