/*
 * Stand-in for GeoTools org.geotools.data.Transaction: AUTO_COMMIT writes at once; another transaction keeps the
 * additions until commit().
 */
package org.geotools.data;

import java.io.IOException;

public interface Transaction {
    Transaction AUTO_COMMIT = new Transaction() {
        public void addAction(Action action) throws IOException { action.run(); }
        public void commit() { }
        public void close() { }
    };

    /** A write kept until commit. */
    interface Action {
        void run() throws IOException;
    }

    void addAction(Action action) throws IOException;

    void commit() throws IOException;

    void close();
}
