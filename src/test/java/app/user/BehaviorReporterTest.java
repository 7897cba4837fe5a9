/*
 * Sends one behaviour event through BehaviorReporter to the local backend and waits for it with
 * execute. It then checks both the reply and the last report the server recorded. The report's
 * appkey comes from the config's Four_force_AppKey, and its content is a JSON string carrying the
 * event name and remark.
 */
package app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvaren.czzx.ReaderApplication;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;
import server.BackendServer;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class BehaviorReporterTest {
    @Test
    public void aBehaviourReportIsSignedAndReachesTheServer() throws Exception {
        BackendServer server = Backend.start();
        ((ReaderApplication) RuntimeEnvironment.getApplication()).configBean.OverallSetting.MaidianSDK.Four_force_AppKey = "force-key";
        // execute blocks until the reply arrives, so the server state below already includes this
        // report.
        Response<?> response = BehaviorReporter.getInstance()
                .reportEvent(server.baseUrl() + "api/reportBehavior", "register_app", "{\"is_success\":true}").execute();
        assertTrue(new JSONObject((String) response.body()).getBoolean("success"));
        synchronized (server.state()) {
            // The most recent report is last in the list.
            JsonObject report = server.state().behaviorReports.get(server.state().behaviorReports.size() - 1);
            assertEquals("force-key", report.get("appkey").getAsString());
            // content is itself a JSON string inside the report, so it is parsed a second time.
            JSONObject content = new JSONObject(report.getAsJsonObject("report").get("content").getAsString());
            assertEquals("register_app", content.getString("event"));
            assertEquals("{\"is_success\":true}", content.getString("remark"));
        }
    }
}
