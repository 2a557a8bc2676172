// Stand-in for afinal's FinalActivity (net.tsz.afinal), written from the app's calls: an Activity
// whose setContentView fills the @ViewInject fields of the concrete activity class.
package net.tsz.afinal;

import java.lang.reflect.Field;

import android.app.Activity;

import net.tsz.afinal.annotation.view.ViewInject;

public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView(this);
	}

	/** Sets each @ViewInject field declared in the activity's class to the view with its id. */
	public static void initInjectedView(Activity activity) {
		for (Field field : activity.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(activity, activity.findViewById(inject.id()));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
