// Stand-in for the engine's main activity (com.ansca.corona), a host program these machines lack.
// It runs no engine: it only makes itself known to CoronaEnvironment when it is created.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;

public class CoronaActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CoronaEnvironment.coronaActivity = this;
	}
}
