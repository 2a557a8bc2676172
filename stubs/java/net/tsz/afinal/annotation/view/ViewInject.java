// Stand-in for afinal's ViewInject annotation (net.tsz.afinal), written from the app's use:
// a field of a FinalActivity marked with the id of the view it holds.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int id();
}
