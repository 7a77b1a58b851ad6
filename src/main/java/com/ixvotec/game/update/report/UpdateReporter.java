/*
 * Receives each upgrade event as a table name, a query-style content string and a cache flag.
 */
package com.ixvotec.game.update.report;

public interface UpdateReporter {
    void reportData(String tableName, String content, boolean cache);
}
