/* Stand-in for the Minecraft server internals that TitleAPI reaches by reflection. */
package net.minecraft.server.v1_10_R1;

/** A chat text, held as its JSON. */
public interface IChatBaseComponent {
    class ChatSerializer {
        public static IChatBaseComponent a(String json) {
            return new IChatBaseComponent() {
                @Override
                public String toString() { return json; }
            };
        }
    }
}
