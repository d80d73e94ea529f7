/*
 * Fixed set of mode constants, each a pair of enabled and visible flags, all collected in VALUES.
 */
package enums;

/**
 *
 * 枚举：Mode（模式）
 */
public final class Mode
{
	/**
	 * 默认
	 */
	public static final Mode DEFAULT;

	/**
	 * 不可用
	 */
	public static final Mode DISABLED;

	/**
	 * 锁定
	 */
	public static final Mode LOCKED;

	/**
	 * 只读
	 */
	public static final Mode READONLY;

	/**
	 * 所有模式
	 */
	public static final Mode[] VALUES;

	public final boolean enabled;
	public final boolean visible;

	public Mode(int index, boolean enabled, boolean visible)
	{
		this.enabled = enabled;
		this.visible = visible;
	}

	static
	{
		DEFAULT = new Mode(0, true, false);
		DISABLED = new Mode(2, false, false);
		LOCKED = new Mode(3, true, false);
		READONLY = new Mode(4, true, false);

		// VALUES lists the modes in index order and adds an unnamed mode at index 1, which is the
		// only one with visible set.
		VALUES = new Mode[] { //
				DEFAULT, //
				new Mode(1, true, true), //
				DISABLED, //
				LOCKED, //
				READONLY, //
		};
	}
}
