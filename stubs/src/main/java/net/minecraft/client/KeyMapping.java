// Stand-in for the host's net.minecraft.client.KeyMapping.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private boolean down;

    public KeyMapping(String name) {
        this.name = name;
    }

    /**
     * Always false: nothing here sets down.
     */
    public boolean isDown() {
        return down;
    }
}
