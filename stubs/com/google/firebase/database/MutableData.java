// Stand-in for Firebase Realtime Database's MutableData: the data a transaction reads, with the
// writes it makes kept for DatabaseReference.runTransaction to apply.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MutableData {
    private final List<String> path;
    private final Object value;
    private final List<Object[]> writes;

    MutableData(List<String> path, Object value, List<Object[]> writes) {
        this.path = path;
        this.value = value;
        this.writes = writes;
    }

    public Iterable<MutableData> getChildren() {
        List<MutableData> children = new ArrayList<>();
        for (DataSnapshot child : new DataSnapshot(null, value).getChildren()) {
            List<String> childPath = new ArrayList<>(path);
            childPath.add(child.getKey());
            children.add(new MutableData(childPath, child.getValue(), writes));
        }
        return children;
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Builds the class with its no-argument constructor and sets its public fields; other keys are ignored. */
    public <T> T getValue(Class<T> valueType) {
        if (!(value instanceof Map)) {
            // A Long asked for as Integer throws here, while Firebase converts the number.
            return valueType.cast(value);
        }
        try {
            T object = valueType.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                try {
                    Field field = valueType.getField(entry.getKey());
                    field.set(object, entry.getValue());
                } catch (NoSuchFieldException ignored) {
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setValue(Object value) {
        // Later reads in the same transaction still see the old data, unlike Firebase's
        // MutableData.
        writes.add(new Object[] {path, FirebaseDatabase.toData(value)});
    }
}
