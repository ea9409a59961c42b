// Stand-in for the game's block state: its property values.
package net.minecraft;

import java.util.Map;

public record class_2680(Map<class_2769<?>, Object> values) {
    public boolean method_28498(class_2769<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_11654(class_2769<T> property) {
        return (T) values.get(property);
    }
}
