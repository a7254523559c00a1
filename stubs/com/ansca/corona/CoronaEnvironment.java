// Stand-in for the engine's environment (com.ansca.corona), a host program these machines lack:
// it answers with the engine's running activity and its application context.
package com.ansca.corona;

import android.content.Context;

public class CoronaEnvironment {

	static CoronaActivity coronaActivity;

	public static CoronaActivity getCoronaActivity() {
		return coronaActivity;
	}

	public static Context getApplicationContext() {
		return coronaActivity.getApplicationContext();
	}
}
