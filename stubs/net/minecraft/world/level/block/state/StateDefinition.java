// Stand-in for Minecraft's StateDefinition: every state of a block, one per combination of its property values.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final List<S> states;

    private StateDefinition(List<S> states) { this.states = states; }

    public S m_61090_() { return states.get(0); }

    public List<S> states() { return states; }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> m_61104_(Property<?>... props) {
            // Unlike Minecraft, which throws on a duplicate or badly named property, duplicates
            // are accepted here and then yield repeated states in create.
            properties.addAll(List.of(props));
            return this;
        }

        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Object>, S> factory) {
            List<Map<Property<?>, Object>> combos = new ArrayList<>();
            combos.add(new LinkedHashMap<>());
            for (Property<?> p : properties) {
                List<Map<Property<?>, Object>> next = new ArrayList<>();
                for (Map<Property<?>, Object> c : combos)
                    for (Object v : p.values()) {
                        Map<Property<?>, Object> m = new LinkedHashMap<>(c);
                        m.put(p, v);
                        next.add(m);
                    }
                combos = next;
            }
            List<S> states = new ArrayList<>();
            for (Map<Property<?>, Object> c : combos) states.add(factory.apply(owner, c));
            return new StateDefinition<>(states);
        }
    }
}
