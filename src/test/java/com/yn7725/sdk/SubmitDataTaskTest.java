/*
 * Runs SubmitDataTask for a role on a plain thread and checks the JSON the SdkServer receives.
 */
package com.yn7725.sdk;

import static org.junit.Assert.*;

import android.app.Activity;

import com.yn7725.sdk.bean.RoleInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;
import support.AppRun;

@RunWith(RobolectricTestRunner.class)
public class SubmitDataTaskTest {

	@Test
	public void runPostsTheRoleFromTheUiThread() throws Exception {
		SdkServer server = AppRun.server();
		server.clear();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		RoleInfo role = new RoleInfo();
		role.roleId = "r1";
		role.roleName = "hero";
		role.roleLevel = 5;
		Thread timer = new Thread(new SubmitDataTask(YN7725.getInstance(), a, role));
		timer.start();
		// join makes sure the task's own run has ended before the server is polled.
		timer.join();
		assertTrue(AppRun.until(() -> !server.received().isEmpty()));
		String post = server.received().get(0);
		assertTrue(post, post.startsWith("POST / {"));
		// A recorded line reads "POST / {json}". "POST / " is 7 characters long, so the body
		// starts at index 7.
		JSONObject sent = new JSONObject(post.substring(7));
		assertEquals("r1 hero 5", sent.getString("roleid") + " " + sent.getString("rolename") + " " + sent.getInt("level"));
	}
}
