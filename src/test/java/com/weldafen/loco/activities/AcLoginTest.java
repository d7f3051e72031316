package com.weldafen.loco.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.weldafen.loco.LocoApplication;
import com.weldafen.loco.R;
import com.weldafen.loco.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ua.at.tsvetkov.application.AppConfig;

public class AcLoginTest extends ServerTestBase {

	@Test
	public void emptyEmailAsksForOne() {
		AcLogin activity = Robolectric.buildActivity(AcLogin.class).setup().get();
		assertEquals(LocoApplication.class, RuntimeEnvironment.getApplication().getClass());
		assertNotNull(activity.findViewById(R.id.acLoginEdtPassword));
		activity.findViewById(R.id.acLoginBtnSignIn).performClick();
		assertEquals("Please enter an email", dialogMessage());
	}

	@Test
	public void signInOpensMainWithFourTabs() throws Exception {
		String email = createUser("Anna", "F", "03/04/1992");
		final AcLogin activity = Robolectric.buildActivity(AcLogin.class).setup().get();
		((EditText) activity.findViewById(R.id.acLoginEdtEmail)).setText(email);
		((EditText) activity.findViewById(R.id.acLoginEdtPassword)).setText("secret");
		activity.findViewById(R.id.acLoginBtnSignIn).performClick();
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(AcMain.class.getName(), next[0].getComponent().getClassName());
		assertEquals(email, AppConfig.getString("USER_EMAIL"));
		assertEquals("secret", AppConfig.getString("USER_PASSWORD"));
		ActivityController<AcMain> main = Robolectric.buildActivity(AcMain.class, next[0]).setup();
		waitUntil(() -> true);
		assertEquals(4, main.get().getSupportActionBar().getTabCount());
	}
}
