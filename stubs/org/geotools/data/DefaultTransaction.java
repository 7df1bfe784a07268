/*
 * Stand-in for GeoTools org.geotools.data.DefaultTransaction: keeps the writes made under it and runs them, in
 * order, at commit().
 */
package org.geotools.data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no rollback(), unlike GeoTools; close() alone drops the pending writes.
 */
public class DefaultTransaction implements Transaction {
    private final String handle;
    private final List<Action> actions = new ArrayList<>();

    public DefaultTransaction(String handle) {
        this.handle = handle;
    }

    public void addAction(Action action) { actions.add(action); }

    public void commit() throws IOException {
        List<Action> todo = new ArrayList<>(actions);
        actions.clear();
        for (Action a : todo) a.run();
    }

    public void close() { actions.clear(); }

    @Override public String toString() { return "DefaultTransaction:" + handle; }
}
