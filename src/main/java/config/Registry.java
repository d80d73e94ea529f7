/*
 * Holds one AndroidCompat instance, created when the class is initialised.
 */
package config;

import app.compat2.AndroidCompat;
import org.jetbrains.annotations.NotNull;

public final class Registry
{
	public static final @NotNull AndroidCompat helper;

	static
	{
		helper = new AndroidCompat();
	}
}
