// Stand-in for vivo push's command base (com.vivo.push.command.BaseCommand): a command is known
// by its type number, which write puts into the bundle first and read takes back.
package com.vivo.push.command;

import com.vivo.push.PushBundle;

public abstract class BaseCommand {
    private int command;

    public BaseCommand(int command) {
        this.command = command;
    }

    public void write(PushBundle pushBundle) {
        pushBundle.putInt("command", command);
    }

    public void read(PushBundle pushBundle) {
        command = pushBundle.getInt("command", command);
    }
}
