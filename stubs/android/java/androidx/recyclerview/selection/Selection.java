// Stand-in for androidx recyclerview-selection (not served): the selected keys, in selection order.
package androidx.recyclerview.selection;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class Selection<K> implements Iterable<K> {
    final Set<K> mKeys = new LinkedHashSet<>();

    public boolean contains(K key) {
        return mKeys.contains(key);
    }

    public int size() {
        return mKeys.size();
    }

    public boolean isEmpty() {
        return mKeys.isEmpty();
    }

    @Override
    public Iterator<K> iterator() {
        return mKeys.iterator();
    }
}
