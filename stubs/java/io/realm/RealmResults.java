package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm Java's RealmResults (see Realm): the stored objects a query matched.
 */
public class RealmResults<E> extends ArrayList<E> {

    RealmResults(List<E> objects) {
        super(objects);
    }
}
