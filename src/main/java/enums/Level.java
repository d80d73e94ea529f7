package enums;

/**
 * 枚举：Level（级别）
 * <p>
 * 每个等级由等级值和是否严格组成。
 * </p>
 * <p>
 * 使用示例：
 * 
 * <pre class="code">
 * {@link #NONE} => 0, false
 * {@link #MINOR} => 2, false
 * </pre>
 * 
 * <pre class="code">
 * if (Level.MINOR.covers(Level.NONE))
 * {
 * 	// 处理逻辑
 * }
 * </pre>
 * 
 */
public final class Level
{
	/**
	 * <strong>等级：无</strong>
	 */
	public static final Level NONE;

	/**
	 * <strong>等级：轻度</strong>
	 */
	public static final Level MINOR;

	/**
	 * <strong>等级：中度</strong>
	 */
	public static final Level MEDIUM;

	/**
	 * <strong>等级：重度</strong>
	 */
	public static final Level MAJOR;

	/**
	 * <strong>等级：严重</strong>
	 */
	public static final Level SEVERE;

	/**
	 * <strong>等级：紧急</strong>
	 */
	public static final Level CRITICAL;

	/**
	 * <strong>所有等级</strong>
	 */
	public static final Level[] VALUES;

	public final int     rank;
	public final boolean strict;

	public Level(int rank, boolean strict)
	{
		this.rank = rank;
		this.strict = strict;
	}

	/**
	 * <strong>检查当前等级是否覆盖指定等级</strong>
	 * 
	 * @param level 指定等级
	 * @return 如果当前等级 rank 低于指定等级 rank，或两者相等且当前等级非严格（或为 CRITICAL），则返回 true，否则返回 false
	 */
	public final boolean covers(Level level)
	{
		// Lower rank always covers. Equal rank covers only if this level is not strict, or is the
		// CRITICAL instance itself; the check uses ==, so another Level(9, true) gets no
		// exemption. Example: NONE covers MINOR (0 < 2), and a strict rank-3 level does not cover
		// itself.
		return this.rank < level.rank || ((false == this.strict || Level.CRITICAL == this) && this.rank == level.rank);
	}

	static
	{
		NONE = new Level(0, false);
		MINOR = new Level(2, false);
		MEDIUM = new Level(4, false);
		MAJOR = new Level(6, false);
		SEVERE = new Level(8, false);
		CRITICAL = new Level(9, true);

		// Twelve entries in ascending rank order, with strict in-between levels placed among the
		// named ones; rank 10 appears twice, non-strict then strict.
		VALUES = new Level[] { //
				NONE, //
				new Level(1, true), //
				MINOR, //
				new Level(3, true), //
				MEDIUM, //
				new Level(5, true), //
				MAJOR, //
				new Level(7, true), //
				SEVERE, //
				CRITICAL, //
				new Level(10, false), //
				new Level(10, true), //
		};
	}
}
