package com.dalmeren.healthmagicbox.task;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalmeren.healthmagicbox.TestSupport;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.pojo.ConstantData;
import com.dalmeren.healthmagicbox.pojo.PersonQuestion;
import com.dalmeren.healthmagicbox.pojo.UserToPersons;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;

/** Tasks answer their caller once, whatever the server replies: a short body, no server, no sync id. */
@RunWith(RobolectricTestRunner.class)
public class ServerReplyTest {
	private Application app;
	private HttpServer server;
	// what the server in this test answers to every request
	private volatile String reply;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshStart();
		app = RuntimeEnvironment.getApplication();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		ConstantData.setServerURL("http://127.0.0.1:" + server.getAddress().getPort() + "/cakephp/", app);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static ServerResponseCode run(BaseHttpTask task, SyncCallbackImpl callback) {
		task.run();
		return callback.getStatus(task.getClass(), "");
	}

	/** One character is neither a person nor a code: the share has failed. */
	@Test
	public void shortReplyFailsTheShare() {
		reply = "x";
		SyncCallbackImpl callback = new SyncCallbackImpl();
		assertEquals(ServerResponseCode.FAILED, run(new SharePersonByCodeTask(app, callback, "u1", "123456"), callback));
	}

	@Test
	public void forgottenPasswordWithoutServerSaysSo() {
		server.stop(0);
		SyncCallbackImpl callback = new SyncCallbackImpl();
		assertEquals(ServerResponseCode.NOCONNECTION, run(new ForgetPasswordTask(app, "u1", "u1@mail.example", callback), callback));
	}

	/** Sync id 0 is the server's "not taken": the question stays to be sent again. */
	@Test
	public void questionWithoutSyncIdStaysPending() throws Exception {
		PersonQuestion question = new PersonQuestion();
		question.setPersonID("q" + System.nanoTime());
		question.setQuestion("头疼怎么办？");
		question.setSyncid(0);
		DatabaseHelperHolder.getInstance().getHelper(app).getQuestionsDao().create(question);
		reply = question.getId() + ":0";
		SyncCallbackImpl callback = new SyncCallbackImpl();
		assertEquals(ServerResponseCode.SUCCESS, run(new UploadQuestionTask(app, callback, question.getPersonID(), "", "", ""), callback));
		assertEquals(1, DatabaseHelperHolder.getInstance().getHelper(app).getQuestionsDao()
				.queryForEq("personID", question.getPersonID()).size());
	}

	/** The server's copy of the one local link replaces it, and the caller hears of it once. */
	@Test
	public void linkSyncAnswersOnce() throws Exception {
		UserToPersons link = new UserToPersons();
		link.setUsername("u1");
		link.setPersonID("p1");
		link.setRetitle("自己");
		DatabaseHelperHolder.getInstance().getHelper(app).getUserToPersonsDao().create(link);
		reply = "[" + new JSONObject().put("UserToPerson", new JSONObject().put("username", "u1").put("personID", "p1")
				.put("retitle", "父亲")) + "]";
		AtomicInteger answers = new AtomicInteger();
		SyncCallbackImpl callback = new SyncCallbackImpl() {
			@Override
			public void onResult(BaseHttpTask task, String message, ServerResponseCode status) {
				answers.incrementAndGet();
				super.onResult(task, message, status);
			}
		};
		assertEquals(ServerResponseCode.SUCCESS, run(new UserPersonSyncTask("u1", "p1", "父亲", "", app, callback), callback));
		assertEquals(1, answers.get());
		assertEquals("父亲", DatabaseHelperHolder.getInstance().getHelper(app).getUserToPersonsDao()
				.queryForEq("personID", "p1").get(0).getRetitle());
	}

	/** A link task kept for a retry keeps a missing title and share list empty, not the text null. */
	@Test
	public void keptLinkTaskKeepsEmptyFieldsEmpty() {
		assertEquals(-1, new UserPersonSyncTask("u1", "p1", null, null, app, new SyncCallbackImpl()).encode().indexOf("null"));
	}
}
