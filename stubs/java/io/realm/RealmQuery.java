package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm Java's RealmQuery (see Realm): filters the stored objects of one class by
 * the values of their fields, read by name.
 */
public class RealmQuery<E extends RealmObject> {

    private final List<E> objects = new ArrayList<>();

    @SuppressWarnings("unchecked")
    RealmQuery(Realm realm, Class<E> clazz) {
        for (RealmObject object : realm.table(clazz)) {
            objects.add((E) object);
        }
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        List<E> matching = new ArrayList<>();
        for (E object : objects) {
            Object fieldValue = value(object, fieldName);
            if (value == null ? fieldValue == null : value.equals(fieldValue)) {
                matching.add(object);
            }
        }
        objects.retainAll(matching);
        return this;
    }

    public E findFirst() {
        return objects.isEmpty() ? null : objects.get(0);
    }

    public RealmResults<E> findAll() {
        // Unlike Realm's live, self-updating RealmResults, this is a fixed copy taken when findAll
        // runs.
        return new RealmResults<>(objects);
    }

    /**
     * The highest value of a numeric field, or null when nothing matched.
     */
    public Number max(String fieldName) {
        Number max = null;
        for (E object : objects) {
            Number n = (Number) value(object, fieldName);
            if (n != null && (max == null || n.doubleValue() > max.doubleValue())) {
                max = n;
            }
        }
        return max;
    }

    /**
     * Fractions of float or double fields are dropped here, as each value is added as a long;
     * Realm gives a Double for those.
     */
    public Number sum(String fieldName) {
        long sum = 0;
        for (E object : objects) {
            Number n = (Number) value(object, fieldName);
            if (n != null) {
                sum += n.longValue();
            }
        }
        return sum;
    }

    private static Object value(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'");
    }
}
