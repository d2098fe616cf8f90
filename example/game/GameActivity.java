/*
 * Sets up the SDK from the game's own activity. onCreate settles on one server address, points
 * every listed module and the BI backup host at it, and only then calls init with the finished
 * config. The other callbacks pass each lifecycle step and each activity result on to the
 * controller singleton.
 */
package game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tellano.engine.TellanoRunConfig;
import com.tellano.engine.controller.TellanoController;

import java.net.URI;

/**
 * The game's side: builds the run config, inits the SDK and forwards its lifecycle and results.
 * The server address is the intent extra "server", else the system property tellano.server.
 */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String server = getIntent().getStringExtra("server");
		if (server == null) {
			// Used only when the launching intent has no "server" extra.
			server = System.getProperty("tellano.server", "http://127.0.0.1:8090");
		}
		TellanoRunConfig config = new TellanoRunConfig();
		config.setAppId(System.getProperty("tellano.appId", "demo-app"));
		for (String module : new String[]{"user", "server", "pay", "bi"}) {
			config.setHostAddress(module, server);
		}
		config.setBiSecret(System.getProperty("tellano.biSecret", "demo-secret"));
		config.setBiBackupHost(URI.create(server).getAuthority());
		TellanoController.getInstance().init(this, config);
	}

	@Override
	protected void onStart() {
		super.onStart();
		TellanoController.getInstance().onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		TellanoController.getInstance().onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TellanoController.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		TellanoController.getInstance().onDestroy();
		super.onDestroy();
	}
}
