// Stand-in for the MIR model library (MITI.sdk): root of the model objects (name, owner, two-way links, element type).
package MITI.sdk;

import java.util.*;

public class MIRObject {
    // element type codes by class, those the bridge tests (other classes have 0); isInstanceOf(t) is true for the
    // class of code t and its subclasses
    private static final Map<String, Short> CODES = Map.of("MIRType", (short) 3, "MIRDerivedType", (short) 4,
            "MIRCondition", (short) 84, "MIRFolder", (short) 157, "MIRDiDesignContent", (short) 278);

    private String name = "";
    MIRObject parent;
    final Map<String, List<MIRObject>> links = new LinkedHashMap<>();
    final Map<String, String> properties = new LinkedHashMap<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public MIRObject getParent() {
        return parent;
    }

    public short getElementType() {
        return code(getClass());
    }

    public boolean isInstanceOf(short type) {
        for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
            if (code(c) == type) {
                return true;
            }
        }
        return false;
    }

    private static short code(Class<?> c) {
        return CODES.getOrDefault(c.getSimpleName(), (short) 0);
    }

    // user-defined property value (e.g. the DI model's "Script")
    public void setPropertyValue(String name, String value) {
        properties.put(name, value);
    }

    // unlinks this object from its owner and from every link, and deletes what it owns
    public void delete() {
        for (List<MIRObject> l : new ArrayList<>(links.values())) {
            for (MIRObject o : new ArrayList<>(l)) {
                boolean owned = o.parent == this;
                o.drop(this);
                if (owned) {
                    o.delete();
                }
            }
        }
        links.clear();
        if (parent != null) {
            parent.drop(this);
        }
        parent = null;
    }

    private void drop(MIRObject o) {
        for (List<MIRObject> l : links.values()) {
            l.remove(o);
        }
        if (parent == o) {
            parent = null;
        }
    }

    List<MIRObject> get(String role) {
        return links.computeIfAbsent(role, k -> new ArrayList<>());
    }

    void link(String role, MIRObject o, String inverse) {
        if (o != null && !get(role).contains(o)) {
            get(role).add(o);
            o.get(inverse).add(this);
        }
    }

    // ownership link: o leaves its former owner
    void own(String role, MIRObject o, String inverse) {
        if (o == null) {
            return;
        }
        MIRObject p = o.parent;
        if (p != null && p != this) {
            p.drop(o);
            o.drop(p);
        }
        link(role, o, inverse);
        o.parent = this;
    }

    void unlink(String role, MIRObject o, String inverse) {
        if (o != null) {
            get(role).remove(o);
            o.get(inverse).remove(this);
            if (o.parent == this) {
                o.parent = null;
            }
        }
    }

    void set(String role, MIRObject o, String inverse) {
        for (MIRObject x : new ArrayList<>(get(role))) {
            unlink(role, x, inverse);
        }
        link(role, o, inverse);
    }

    MIRObject one(String role) {
        List<MIRObject> l = links.get(role);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    MIRObject find(String role, String name) {
        String n = name == null ? "" : name;
        for (MIRObject o : get(role)) {
            if (o.name.equals(n)) {
                return o;
            }
        }
        return null;
    }

    // the name, or "<name><sep><n>" with the first n that no object of the role has
    String unique(String name, String role, char sep) {
        String n = name;
        for (int i = 1; find(role, n) != null; i++) {
            n = name + sep + i;
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    <T> List<T> list(String role) {
        return (List<T>) new ArrayList<>(get(role));
    }

    // snapshot in insertion order
    <T> SortedSet<T> sorted(String role) {
        List<T> l = list(role);
        SortedSet<T> s = new Sorted<>(Comparator.comparingInt(l::indexOf));
        s.addAll(l);
        return s;
    }

    // a sorted snapshot whose first() is null when empty
    static class Sorted<T> extends TreeSet<T> {
        Sorted(Comparator<? super T> c) {
            super(c);
        }

        /**
         * An empty set gives null here, where TreeSet.first() throws NoSuchElementException, so
         * callers can read the first element without checking isEmpty().
         */
        @Override
        public T first() {
            return isEmpty() ? null : super.first();
        }
    }
}
