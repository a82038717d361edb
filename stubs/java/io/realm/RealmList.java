package io.realm;

import java.util.ArrayList;

/**
 * Stand-in for Realm Java's RealmList (see Realm): a plain list of the models it holds.
 */
public class RealmList<E> extends ArrayList<E> {
}
