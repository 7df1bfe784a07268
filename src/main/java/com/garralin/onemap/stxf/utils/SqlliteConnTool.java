/*
 * Opens JDBC connections to the SQLite database file given at construction, and closes JDBC
 * resources in dependent order.
 */
package com.garralin.onemap.stxf.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * SQLite 数据库文件（外业成果包 .db）的连接工具。
 */
public class SqlliteConnTool {

    private final String dbFile;

    public SqlliteConnTool(String dbFile) {
        this.dbFile = dbFile;
    }

    public Connection getConnection() throws SQLException {
        // Each call opens a new connection, which the caller must close. The SQLite JDBC driver
        // must be on the classpath for this URL prefix to resolve.
        return DriverManager.getConnection("jdbc:sqlite:" + dbFile);
    }

    public void closeAll(Connection conn, Statement statement, ResultSet resultSet) {
        // Resources close in the order result set, statement, connection. If one close throws, the
        // later ones are skipped and the error is only printed.
        try {
            if (resultSet != null) {
                resultSet.close();
            }
            if (statement != null) {
                statement.close();
            }
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
