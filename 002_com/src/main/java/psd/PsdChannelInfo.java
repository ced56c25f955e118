/*
 * Holds a PSD channel id, either read from a stream or given directly.
 */
package psd;

import java.io.IOException;

public class PsdChannelInfo {
    private int id;
    
    public PsdChannelInfo(PsdInputStream input) throws IOException {
        id = input.readShort();
        // Read only to advance the stream.
        input.readInt(); // channel data length, not used
    }
    
    public PsdChannelInfo(int id) {
        this.id = id;
    }
    
    public int getId() {
        return id;
    }
}
