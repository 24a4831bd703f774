/*
 * Tests role reports sent through UnlockSDK arriving at TestServer with the game's values, the
 * online heartbeat that ReportHelper runs, and a report dropped before login. take matches a
 * report by its "api" value, scans only from index from onward, and records each matched index in
 * taken so the same report is never matched twice. values flattens a report into one
 * space-separated string for comparison.
 */
package com.belvilio.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvilio.UnlockSDK;
import com.belvilio.sdk.GameRun;
import com.belvilio.sdk.TestServer;
import com.belvilio.sdk.storage.ReportHelper;
import com.belvilio.sdk.util.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    private GameRun run;
    /**
     * Index of the first report the main test inspects. Reports from login and the initial quit
     * fall before it and are skipped.
     */
    private int from;
    /**
     * Report indices that take has already handed out.
     */
    private final Set<Integer> taken = new HashSet<Integer>();

    /** Each report reaches the server with the game's values; create, enter and level-up start the heartbeat, quit stops it. */
    @Test
    public void reportsReachTheServerAndDriveTheOnlineHeartbeat() throws Exception {
        run = GameRun.start();
        run.click("login_playnow_iv");
        run.click("selectbinding_continue_bt");
        String token = run.token();
        UnlockSDK sdk = UnlockSDK.getInstance();
        GameRun.Answer<String> answer = new GameRun.Answer<String>();
        sdk.reportQuitRole(run.game, "Legend", "s1", "Server One", "r7", "Aria", 1, answer); // no heartbeat runs from before
        // Waiting for the quit's answer before reading the report count keeps that quit's report
        // out of the inspected range.
        answer.get();
        from = run.server.getReports().size();
        answer = new GameRun.Answer<String>();
        sdk.reportSelectServer(run.game, "Legend", "s2", "Server Two", answer);
        assertEquals("success ", answer.get());
        // reportSelectServer passes no role, yet the expected role id, name and level ("r7 Aria
        // 1") are those of the earlier quit call.
        assertEquals("select " + token + " Legend s2 Server Two r7 Aria 1", values(take("method=user.select")));
        // Level 1 sends create, level 2 enter and level 3 levelup. Each is followed by one
        // heartbeat ping carrying the same values, and then a quit.
        String[] types = {"create", "enter", "levelup"};
        for (int level = 1; level <= 3; level++) {
            String type = types[level - 1];
            answer = new GameRun.Answer<String>();
            if (type.equals("create")) sdk.reportCreateRole(run.game, "Legend", "s1", "Server One", "r7", "Aria", level, answer);
            if (type.equals("enter")) sdk.reportEnterRole(run.game, "Legend", "s1", "Server One", "r7", "Aria", level, answer);
            if (type.equals("levelup")) sdk.reportLevelUp(run.game, "Legend", "s1", "Server One", "r7", "Aria", level, answer);
            assertEquals("success ", answer.get());
            assertEquals(type + " " + token + " Legend s1 Server One r7 Aria " + level, values(take("method=user." + type)));
            // Heartbeat pings have no "type" key, so values renders them as "ping" with no user
            // id.
            assertEquals("ping Legend s1 Server One r7 Aria " + level, values(take("ct=UserOnline&ac=android_online")));
            answer = new GameRun.Answer<String>();
            sdk.reportQuitRole(run.game, "Legend", "s1", "Server One", "r7", "Aria", level, answer);
            assertEquals("success ", answer.get());
            assertEquals("quit " + token + " Legend s1 Server One r7 Aria " + level, values(take("method=user.quit")));
        }
    }

    @Test
    public void aReportBeforeLoginIsDroppedWithItsLogLine() throws Exception {
        run = GameRun.start();
        // Logging is switched on so the drop message reaches ShadowLog. The finally block switches
        // it off again, so later tests run without it.
        Logger.setEnabled(true);
        try {
            GameRun.Answer<String> answer = new GameRun.Answer<String>();
            UnlockSDK.getInstance().reportSelectServer(run.game, "s1", "g1", "Server One", answer);
            // The answer is never delivered, so the report was dropped rather than sent.
            assertNull(answer.answer);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("black_LogReport");
            assertEquals("LogReport : Report GameRole user id is Empty", logs.get(logs.size() - 1).msg);
        } finally {
            Logger.setEnabled(false);
        }
    }

    @Test
    public void aHeartbeatStoppedRightAfterItsStartEndsItsThread() throws Exception {
        for (int i = 0; i < 5; i++) { // a stop before the thread first looks at its context
            ReportHelper.startUserOnlineHelper(RuntimeEnvironment.getApplication());
            ReportHelper.stopUserOnlineHelper();
        }
        // Waits until no thread has a stack frame in the anonymous class ReportHelper$1, meaning
        // every heartbeat thread started in the loop has ended.
        TestServer.await(() -> {
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    if (frame.getClassName().equals(ReportHelper.class.getName() + "$1")) return false;
                }
            }
            return true;
        });
    }

    /** Waits for a report to that api not taken yet, and takes it. */
    private Map<String, String> take(final String api) throws Exception {
        // A one-slot array, because the lambda cannot assign a local variable.
        final Map<?, ?>[] found = new Map<?, ?>[1];
        TestServer.await(() -> {
            List<Map<String, String>> reports = run.server.getReports();
            for (int i = from; i < reports.size(); i++) {
                // taken.add returns false for an index already taken, so the scan moves on to a
                // later report with the same api. get("api").equals expects every report to carry
                // an api key.
                if (reports.get(i).get("api").equals(api) && taken.add(i)) {
                    found[0] = reports.get(i);
                    return true;
                }
            }
            return false;
        });
        @SuppressWarnings("unchecked") Map<String, String> report = (Map<String, String>) found[0];
        return report;
    }

    /**
     * For example, a create report renders as "create <token> Legend s1 Server One r7 Aria 1",
     * while a ping renders as "ping Legend s1 Server One r7 Aria 1".
     */
    private static String values(Map<String, String> r) {
        return (r.containsKey("type") ? r.get("type") + " " + r.get("user_id") : "ping") + " " + r.get("game_name") + " "
                + r.get("server_id") + " " + r.get("server_name") + " " + r.get("role_id") + " " + r.get("role_name") + " " + r.get("role_level");
    }
}
