import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveData extends SaveStorage {
    public final void readState(DataInputStream stream) {
        try {
            // 10 marks the format; on a mismatch or read failure maxLevel is kept. Reads must
            // follow the order writeState uses.
            if (stream.readInt() == 10) {
                Game.instance.maxLevel = stream.readInt();
            }
            return;
        }
        catch (IOException ex) {
            return;
        }
    }

    public final void writeState(DataOutputStream stream) {
        try {
            stream.writeInt(10);
            stream.writeInt(Game.instance.maxLevel);
            return;
        }
        catch (IOException ex) {
            return;
        }
    }
}
