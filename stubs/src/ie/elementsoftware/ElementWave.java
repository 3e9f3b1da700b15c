// Stand-in for the ElementWave analytics/push SDK (ie.elementsoftware, not served by any registry
// here). It has no service to talk to, so following the screen's life does nothing.
package ie.elementsoftware;

import android.content.Context;

public class ElementWave
{
	public static void onResume(Context context)
	{
	}

	public static void onPause(Context context)
	{
	}
}
