/*
 * Drives TrinityManage's group tasks and its requester against the trinity routes of the test
 * server, with the signed-in user set through the host info. A fetch registers a callback that
 * keeps receiving later answers for that task, so refresh and fetchAll add entries to the lists of
 * earlier fetches. Each callback is an Answers list, and each test waits until a list reaches an
 * expected size.
 */
package com.lanrovan.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrovan.android.aappcoin.util.ActivateTaskUtils;
import com.lanrovan.android.trinityinterface.ITrinityCallback;
import com.lanrovan.android.trinityinterface.TrinityError;
import com.lanrovan.android.trinitymanage.GroupTask;
import com.lanrovan.android.trinitymanage.TrinityManage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrinityClientTest {

    @Rule
    public final AuthAreaHost host = new AuthAreaHost();

    /**
     * Successes and errors land in one list, in order, so an index says which answer it was.
     */
    private static class Answers implements ITrinityCallback<Object> {
        final List<Object> got = new ArrayList<>();

        @Override
        public void onSuccess(Object result) {
            got.add(result);
        }

        @Override
        public void onError(TrinityError error) {
            got.add(error);
        }
    }

    @Test
    public void groupTasksAnswerForTheSignedInUserAndLaterAnswersReachTheLastFetch() throws Exception {
        // Maps the wax name to subject fund and gives user 7 state 1 for it, the data both tasks
        // answer from.
        host.trinity.setSubject("sdk-fund-wax", "fund");
        host.trinity.setStatus("7", "fund", 1);
        host.hostInfo.userId = 7;
        GroupTask tasks = TrinityManage.getInstance().getGroupTask();
        Answers list = new Answers();
        Answers subjects = new Answers();

        // The first argument names the task, and each task's answer is a JSON text.
        tasks.fetch("authorizationList", null, list);
        tasks.fetch("waxToBid", null, subjects);
        AuthAreaHost.await(() -> list.got.size() == 1 && subjects.got.size() == 1);
        assertEquals("{\"fund\":1}", list.got.get(0));
        assertEquals("{\"sdk-fund-wax\":\"fund\"}", subjects.got.get(0));

        host.trinity.setStatus("7", "fund", 2);
        // Only the list callback from the earlier fetch should receive the refreshed state 2, as
        // its second entry.
        tasks.refresh("authorizationList");
        AuthAreaHost.await(() -> list.got.size() == 2);
        assertEquals("{\"fund\":2}", list.got.get(1));

        // After sign-out, fetchAll answers its own callback once. It also pushes new answers to
        // both earlier callbacks: an empty state map for no user, and the unchanged subject map.
        host.hostInfo.userId = 0;
        Answers all = new Answers();
        tasks.fetchAll(all);
        AuthAreaHost.await(() -> all.got.size() == 1);
        assertEquals("{}", list.got.get(2));
        assertEquals("{\"sdk-fund-wax\":\"fund\"}", subjects.got.get(1));
        // HostInfo reports user 0 as signed out, so the first /trinity/tasks call, the fetchAll,
        // carries an empty X-Uid.
        assertEquals("", host.server.calls("/trinity/tasks").get(0).header("X-Uid"));
    }

    @Test
    public void activatingTheTasksFetchesTheWholeGroupForTheUser() throws Exception {
        host.hostInfo.userId = 9;
        // Activation is expected to fetch the whole group in one /trinity/tasks call.
        ActivateTaskUtils.activate();
        AuthAreaHost.await(() -> host.server.calls("/trinity/tasks").size() == 1);
        assertEquals("9", host.server.calls("/trinity/tasks").get(0).header("X-Uid"));
        // HostInfo's account for user 9 is "token9", and it is expected to go out as the
        // access-token header.
        assertEquals("token9", host.server.calls("/trinity/tasks").get(0).header("X-Access-Token"));
    }

    @Test
    public void aRefusedRequestIsAnError() throws Exception {
        Answers answers = new Answers();
        // The server refuses this request, so the answer arrives through onError as a
        // TrinityError.
        TrinityManage.getInstance().getRequester().request("neutronRouterRewrite", null, answers);
        AuthAreaHost.await(() -> answers.got.size() == 1);
        assertTrue(answers.got.get(0) instanceof TrinityError);
        assertTrue(((TrinityError) answers.got.get(0)).getMessage().contains("no router rewrite"));
    }
}
